package com.velvavia.util.config;

import lombok.Getter;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 框架替身：代替框架的全局配置
 */
@Component
public class GlobalConfig {

    /** 服务名称 */
    @Getter
    @Value("${velvavia.service:inspect}")
    private String service;

    /** 对外访问地址 */
    @Value("${velvavia.base-url:http://127.0.0.1:8080}")
    private String baseUrl;

    /**
     * 对外访问地址加路径
     */
    public String buildPath(String path) {
        return baseUrl + path;
    }
}
