package com.velvavia.core.service;

import cn.hutool.json.JSONObject;

import com.velvavia.message.pojos.UserChannel;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

/**
 * 框架替身：代替框架的消息服务(钉钉)，只写日志
 */
@Slf4j
@Service
public class CoreMessageService {

    public void send(UserChannel userChannel, JSONObject message) {
        log.info("消息 channel={} user={} title={} content={} link={}", userChannel.getChannel(), userChannel.getUserId(),
                message.getStr("title"), message.getStr("content"), message.getStr("link"));
    }
}
