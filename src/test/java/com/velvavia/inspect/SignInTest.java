/*
 * Tests sign-in with captcha, wrong password, wrong captcha and missing token, and the preset
 * sign-in that redirects with a token in the URL. The redirect helper opens the URL itself with
 * redirects off so the 302 and its Location header can be read.
 */
package com.velvavia.inspect;

import cn.hutool.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * 登录：验证码、加密的登录信息、令牌
 */
class SignInTest extends ApiTestBase {

    @Test
    void signInThenCurrentUser() {
        JSONObject info = ok(get("/user/info"));
        assertEquals(ADMIN_NO, info.getStr("no"));
    }

    @Test
    void wrongPasswordOrCaptchaOrTokenIsRefused() {
        JSONObject wrongPassword = login(ADMIN_NO, "wrong", captcha());
        assertEquals(103, wrongPassword.getInt("code"));
        assertEquals("账号或密码错误", wrongPassword.getStr("msg"));

        // A wrong captcha is refused with some nonzero code.
        assertNotEquals(0, login(ADMIN_NO, INIT_PASSWORD, "nocode").getInt("code"));
        // A call without a token is refused with code 103.
        assertEquals(103, call(HttpMethod.GET, "/user/info", null, null).getInt("code"));
    }

    @Test
    void presetSignInRedirects() throws IOException {
        String known = redirect(ADMIN_NO);
        String prefix = "/web/index.html#/login?token=";
        assertTrue(known.contains(prefix), known);
        // The token is everything after the login route prefix; using it must give back the same
        // user.
        String token = known.substring(known.indexOf(prefix) + prefix.length());
        assertEquals(ADMIN_NO, call(HttpMethod.GET, "/user/info", null, token).getJSONObject("data").getStr("no"));
        // An unknown user number is sent to the 403 route.
        assertTrue(redirect(unique("none")).endsWith("/web/index.html#/403"));
    }

    /** 预设登录的跳转地址(不跟随跳转) */
    private String redirect(String no) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(rest.getRootUri() + "/login/unique/redirect?no=" + no).openConnection();
        // Following the redirect would hide the 302 and its Location header.
        conn.setInstanceFollowRedirects(false);
        assertEquals(302, conn.getResponseCode());
        return conn.getHeaderField("Location");
    }
}
