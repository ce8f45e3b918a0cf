package com.velvavia.annotation.operation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 框架替身：代替框架的操作日志注解，由 {@link OperationLogAspect} 记录日志
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OperationLog {

    /** 模块名称 */
    String title();

    /** 操作内容 */
    String subject();
}
