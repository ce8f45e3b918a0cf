package com.velvavia.util.pojos;

import lombok.Data;

/**
 * 框架替身：代替框架的接口返回格式，code 为 0 表示成功
 */
@Data
public class ApiResp<T> {

    /** 返回码，0 成功 */
    private int code;

    /** 提示信息 */
    private String msg;

    /** 数据 */
    private T data;

    /** 分页时的总条数 */
    private Long total;

    public static <T> ApiResp<T> respOK(T data) {
        ApiResp<T> resp = new ApiResp<>();
        resp.setMsg("ok");
        resp.setData(data);
        return resp;
    }

    public static <T> ApiResp<T> respOK(T data, long total) {
        ApiResp<T> resp = respOK(data);
        resp.setTotal(total);
        return resp;
    }

    public static <T> ApiResp<T> respError(int code, String msg) {
        ApiResp<T> resp = new ApiResp<>();
        resp.setCode(code);
        resp.setMsg(msg);
        return resp;
    }
}
