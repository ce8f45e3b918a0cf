package com.velvavia.util.exception;

import cn.hutool.core.exceptions.ValidateException;

import com.velvavia.util.pojos.ApiResp;

import javax.servlet.http.HttpServletResponse;

import org.springframework.http.converter.HttpMessageNotWritableException;
import org.springframework.validation.BindException;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

/**
 * 框架替身：代替框架的异常处理，把业务与校验异常转成 ApiResp
 */
@RestControllerAdvice
public class ApiExceptionAdvice {

    @ExceptionHandler(ApiException.class)
    public ApiResp<Object> apiException(ApiException e) {
        return ApiResp.respError(e.getCode(), e.getMessage());
    }

    @ExceptionHandler(ValidateException.class)
    public ApiResp<Object> validateException(ValidateException e) {
        return ApiResp.respError(500, e.getMessage());
    }

    /** MethodArgumentNotValidException 是 BindException 的子类 */
    @ExceptionHandler({MethodArgumentNotValidException.class, BindException.class})
    public ApiResp<Object> bindException(BindException e) {
        return ApiResp.respError(400, e.getAllErrors().get(0).getDefaultMessage());
    }

    /** 文件已由 ServletKit.write 写出并结束响应时，接口随后返回的 ApiResp 不再写出 */
    @ExceptionHandler(HttpMessageNotWritableException.class)
    public void notWritable(HttpMessageNotWritableException e, HttpServletResponse response) {
        if (!response.isCommitted()) {
            throw e;
        }
    }
}
