package com.velvavia.core.controller;

import cn.hutool.captcha.CaptchaUtil;
import cn.hutool.captcha.LineCaptcha;

import com.velvavia.core.pojos.dao.CorePlatformUnique;
import com.velvavia.core.service.TimedCacheService;
import com.velvavia.core.service.VelvaviaWebConfigurer;
import com.velvavia.login.config.token.bean.TokenBean;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.ApiResp;

import java.io.IOException;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 框架替身：代替框架的登录接口(图形验证码、登录、预设登录后跳转)
 */
@RestController
@RequestMapping("/login")
public class LoginController {

    /** 预设登录的平台 */
    public static final String UNIQUE = "unique";

    /** 项目的定制配置(按接口类型取) */
    @Autowired
    VelvaviaWebConfigurer webConfigurer;

    @Resource
    TimedCacheService timedCacheService;

    /**
     * 图形验证码，PNG 图片
     */
    @GetMapping("/captcha")
    public void captcha(HttpServletResponse response) throws IOException {
        LineCaptcha captcha = CaptchaUtil.createLineCaptcha(120, 40);
        timedCacheService.putImage(captcha.getCode());
        response.setContentType("image/png");
        captcha.write(response.getOutputStream());
    }

    /**
     * 登录，返回令牌
     */
    @PostMapping
    public ApiResp<String> login(@RequestBody CorePlatformUnique platformUnique) {
        TokenBean token = webConfigurer.login(platformUnique);
        if (token == null) {
            throw new ApiException(103, "账号或密码错误");
        }
        return ApiResp.respOK(token.toToken());
    }

    /**
     * 按工号预设登录后跳转(消息中的链接)
     */
    @GetMapping("/unique/redirect")
    public void uniqueRedirect(@RequestParam("no") String no, @RequestParam(value = "to", required = false) String to,
                               @RequestParam(value = "extra", required = false) String extra, HttpServletResponse response) {
        CorePlatformUnique platformUnique = new CorePlatformUnique();
        platformUnique.setPlatform(UNIQUE);
        platformUnique.setUniqueId(no);
        TokenBean token;
        try {
            token = webConfigurer.login(platformUnique);
        } catch (Exception e) {
            token = null;
        }
        webConfigurer.redirect(token, to, extra, response);
    }
}
