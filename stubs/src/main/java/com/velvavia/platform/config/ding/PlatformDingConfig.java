package com.velvavia.platform.config.ding;

import org.springframework.stereotype.Component;

/**
 * 框架替身：代替框架的钉钉平台配置(项目只注入，不调用)
 */
@Component
public class PlatformDingConfig {
}
