/*
 * Boots the inspection service with Spring Boot, enabling transaction management, the web
 * framework wired to VelvaviaWebConfigurer, MyBatis mapper scanning under the mapper package and
 * component scanning under com.velvavia.inspect.
 */
package com.velvavia.inspect;

import com.velvavia.core.EnableVelvaviaWeb;
import com.velvavia.inspect.config.VelvaviaWebConfigurer;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.transaction.annotation.EnableTransactionManagement;

/**
 * 巡检系统-核心服务端配置
 */
//事务扫描
@EnableTransactionManagement
//启用Web框架
@EnableVelvaviaWeb(webConfigurer = VelvaviaWebConfigurer.class)
//数据库映射器位置
@MapperScan("com.velvavia.inspect.mapper")
//系统内服务自动扫描
@ComponentScan(basePackages = "com.velvavia.inspect")
public class InspectCoreApplication {

    /**
     * The annotations on this class decide which mappers, components and web configuration the
     * started context loads.
     */
    public static void main(String[] args) {
        SpringApplication.run(InspectCoreApplication.class, args);
    }
}
