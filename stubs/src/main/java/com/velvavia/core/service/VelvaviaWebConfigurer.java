package com.velvavia.core.service;

import com.velvavia.core.pojos.RequestUserInfo;
import com.velvavia.core.pojos.dao.CorePlatformUnique;
import com.velvavia.login.config.token.bean.TokenBean;

import javax.servlet.http.HttpServletResponse;

/**
 * 框架替身：代替框架的项目定制接口，由项目实现
 */
public interface VelvaviaWebConfigurer {

    /** 当前用户信息 */
    RequestUserInfo getCurrentUserName(TokenBean tokenBean);

    /** 登录，找不到用户时返回 null */
    TokenBean login(CorePlatformUnique platformUnique);

    /** 预设登录后跳转 */
    void redirect(TokenBean token, String to, String extra, HttpServletResponse response);
}
