package com.velvavia.holiday;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.io.IORuntimeException;
import cn.hutool.core.io.resource.NoResourceException;
import cn.hutool.core.io.resource.ResourceUtil;
import cn.hutool.http.server.HttpServerRequest;
import cn.hutool.http.server.HttpServerResponse;
import cn.hutool.http.server.SimpleServer;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import javax.annotation.PreDestroy;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 替身：代替外部的节假日接口(HolidaySyncConfig 读取)，随服务在 127.0.0.1 启动。
 * GET /holiday/year 返回当年的 {"code":0,"holiday":{"MM-dd":{"holiday":true,"name":…,"date":"yyyy-MM-dd"}}}，
 * 数据取自 classpath:holiday/<年份>.json
 */
@Slf4j
@Component
public class HolidayServer {

    private SimpleServer server;

    public HolidayServer(@Value("${velvavia.holiday-port:18090}") int port) {
        try {
            server = new SimpleServer("127.0.0.1", port);
        } catch (IORuntimeException e) {
            // 同一进程中的另一个容器(如测试)已经启动了它
            log.warn("节假日替身未启动，端口 {} 已被占用", port);
            return;
        }
        server.addAction("/holiday/year", this::year);
        server.start();
    }

    private void year(HttpServerRequest request, HttpServerResponse response) {
        String year = String.valueOf(DateUtil.thisYear());
        JSONObject body = JSONUtil.createObj();
        try {
            body.set("code", 0).set("holiday", JSONUtil.parseObj(ResourceUtil.readUtf8Str("holiday/" + year + ".json")));
        } catch (NoResourceException e) {
            body.set("code", -1).set("msg", "没有 " + year + " 年的节假日数据");
        }
        response.write(body.toString(), "application/json;charset=UTF-8");
    }

    @PreDestroy
    public void stop() {
        if (server != null) {
            server.getRawServer().stop(0);
        }
    }
}
