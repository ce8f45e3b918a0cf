package com.velvavia.core.pojos.dao;

import lombok.Data;

/**
 * 框架替身：代替框架的登录信息(平台与账号)
 */
@Data
public class CorePlatformUnique {

    /** 登录平台，如 web-form */
    private String platform;

    /** 平台内的唯一标识(工号) */
    private String uniqueId;

    /** 用户ID */
    private String userId;

    /** 加密的登录信息(密码与验证码) */
    private String info;
}
