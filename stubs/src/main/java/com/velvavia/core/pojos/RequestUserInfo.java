package com.velvavia.core.pojos;

import lombok.Data;

/**
 * 框架替身：代替框架的当前用户信息
 */
@Data
public class RequestUserInfo {

    /** 用户ID */
    private String id;

    /** 用户名称 */
    private String name;
}
