package com.velvavia.login.config.token.bean;

import cn.hutool.jwt.JWTUtil;

import com.velvavia.login.config.token.TsTokenConfig;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;

/**
 * 框架替身：代替框架的令牌内容
 */
@Data
public class TokenBean {

    /** 用户ID */
    private String id;

    /** 登录平台 */
    private String platform;

    /** 服务名称 */
    private String service;

    /** 附加信息(工号) */
    private String extra;

    public TokenBean(String id, String platform, String service) {
        this.id = id;
        this.platform = platform;
        this.service = service;
    }

    /**
     * 签名后的令牌(JWT)
     */
    public String toToken() {
        Map<String, Object> payload = new HashMap<>();
        payload.put("id", id);
        payload.put("platform", platform);
        payload.put("service", service);
        payload.put("extra", extra);
        return JWTUtil.createToken(payload, TsTokenConfig.key());
    }
}
