package com.velvavia.inspect.pojos.vo;

import lombok.Data;

/**
 * 流程用户 Vo
 */
@Data
public class StepsUserVo {
    /**岗位id*/
    private String jobId;
    /**岗位名称*/
    private String jobName;
    /**岗位类型id*/
    private String jobTypeId;
    /**岗位类型名称*/
    private String jobTypeName;
    /**类型*/
    private String types;
}
