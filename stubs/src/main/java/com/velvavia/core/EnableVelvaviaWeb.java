package com.velvavia.core;

import com.velvavia.core.service.VelvaviaWebConfigurer;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.context.annotation.Import;

/**
 * 框架替身：代替框架的启用注解，标注的类成为 Spring Boot 应用并载入框架配置
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@SpringBootConfiguration
@EnableAutoConfiguration
@Import(VelvaviaWebConfiguration.class)
public @interface EnableVelvaviaWeb {

    /** 项目的定制配置类(框架按接口类型从容器中取用) */
    Class<? extends VelvaviaWebConfigurer> webConfigurer();
}
