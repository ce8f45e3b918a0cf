package com.velvavia.util.config;

import cn.hutool.crypto.SecureUtil;
import cn.hutool.crypto.digest.BCrypt;

import com.velvavia.util.exception.ApiException;

import java.nio.charset.StandardCharsets;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 框架替身：代替框架的加密配置(密码散列、登录信息解密)
 */
@Component
public class EncryptConfig {

    /** 登录信息的 AES 密钥(16位) */
    @Value("${velvavia.login-key:}")
    private String loginKey;

    /**
     * 密码散列(BCrypt)
     */
    public String passwdCreate(String password, String salt) {
        return BCrypt.hashpw(password + salt);
    }

    /**
     * 校验密码，不符时抛出 103
     */
    public void passwdVerify(String password, String hash) {
        if (hash == null || !BCrypt.checkpw(password, hash)) {
            throw new ApiException(103, "账号或密码错误");
        }
    }

    /**
     * 解密登录信息：Base64 的 AES(ECB/PKCS5Padding) 密文，得到 UTF-8 文本
     */
    public String decrypt(String info) {
        return SecureUtil.aes(loginKey.getBytes(StandardCharsets.UTF_8)).decryptStr(info);
    }
}
