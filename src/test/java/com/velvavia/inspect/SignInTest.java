package com.velvavia.inspect;

import cn.hutool.json.JSONObject;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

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

        assertNotEquals(0, login(ADMIN_NO, INIT_PASSWORD, "nocode").getInt("code"));
        assertEquals(103, call(HttpMethod.GET, "/user/info", null, null).getInt("code"));
    }
}
