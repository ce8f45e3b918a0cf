package com.velvavia.util.exception;

import lombok.Getter;

/**
 * 框架替身：代替框架的业务异常，返回给前端
 */
@Getter
public class ApiException extends RuntimeException {

    /** 错误码 */
    private final int code;

    public ApiException(String msg) {
        this(500, msg);
    }

    public ApiException(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
