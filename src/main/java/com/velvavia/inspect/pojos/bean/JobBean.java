package com.velvavia.inspect.pojos.bean;

import lombok.Data;

/**
 * 岗位
 */
@Data
public class JobBean {

    /** 岗位id */
    private String jobId;

    /** 岗位名称 */
    private String jobName;
}
