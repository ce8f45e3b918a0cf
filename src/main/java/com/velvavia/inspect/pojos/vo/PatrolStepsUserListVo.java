package com.velvavia.inspect.pojos.vo;

import lombok.Data;

/**
 * 任务步骤权限 Vo（序列化后存入 auth_json，按 jobId、type 读取）
 */
@Data
public class PatrolStepsUserListVo {
    /**步骤权限id*/
    private String id;
    /**职位id*/
    private String jobId;
    /**职位名称*/
    private String jobName;
    /**权限类型 upload、view、check、audit、audit2、distributed、end*/
    private String type;
    /**职位类型id*/
    private String jobTypeId;
}
