package com.velvavia.core.service;

import cn.hutool.cache.CacheUtil;
import cn.hutool.cache.impl.TimedCache;
import cn.hutool.core.util.StrUtil;

import com.velvavia.util.exception.ApiException;

import org.springframework.stereotype.Service;

/**
 * 框架替身：代替框架的缓存服务，保存发出的图形验证码 5 分钟
 */
@Service
public class TimedCacheService {

    /** 发出的验证码(小写)，5 分钟过期 */
    private final TimedCache<String, String> cache = CacheUtil.newTimedCache(5 * 60 * 1000L);

    /**
     * 记录发出的验证码
     */
    public void putImage(String code) {
        // 顺带清掉过期的验证码
        cache.prune();
        cache.put(code.toLowerCase(), code);
    }

    /**
     * 校验验证码(不区分大小写)，通过后作废
     */
    public void verifyImage(String code) {
        String key = StrUtil.nullToEmpty(code).toLowerCase();
        if (!cache.containsKey(key)) {
            throw new ApiException("验证码错误或已过期");
        }
        cache.remove(key);
    }
}
