package com.velvavia.inspect.pojos.vo;

import lombok.Data;

/**
 * 用户参与的巡察任务及职位 Vo
 */
@Data
public class UserTaskJobVo {
    /**任务id*/
    private String taskId;
    /**年份id*/
    private String yearId;
    /**年份名称*/
    private String yearName;
    /**被巡单位id*/
    private String companyId;
    /**被巡单位名称*/
    private String companyName;
    /**职位id*/
    private String jobId;
    /**职位名称*/
    private String jobName;
    /**用户类型 leader、patrolling、patrol、patrolled*/
    private String type;
}
