package com.velvavia.inspect.pojos.bean;

import lombok.Data;

/**
 * id与文本
 */
@Data
public class IdStringBean {

    /** id */
    private String id;

    /** 文本 */
    private String str;
}
