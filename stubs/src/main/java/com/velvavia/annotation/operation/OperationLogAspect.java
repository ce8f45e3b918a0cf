package com.velvavia.annotation.operation;

import com.velvavia.core.service.VelvaviaWebConfigurer;
import com.velvavia.login.config.token.TsTokenConfig;
import com.velvavia.login.config.token.bean.TokenBean;

import lombok.extern.slf4j.Slf4j;

import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.stereotype.Component;

/**
 * 框架替身：代替框架的操作日志切面，只写日志
 */
@Slf4j
@Aspect
@Component
public class OperationLogAspect {

    /** 项目的定制配置，用到时才取，避免启动时的循环依赖 */
    private final ObjectProvider<VelvaviaWebConfigurer> webConfigurer;

    public OperationLogAspect(ObjectProvider<VelvaviaWebConfigurer> webConfigurer) {
        this.webConfigurer = webConfigurer;
    }

    @Before("@annotation(operationLog)")
    public void log(OperationLog operationLog) {
        TokenBean token = TsTokenConfig.get();
        String name = token == null ? null : webConfigurer.getObject().getCurrentUserName(token).getName();
        log.info("操作日志 operator={} title={} subject={}", name, operationLog.title(), operationLog.subject());
    }
}
