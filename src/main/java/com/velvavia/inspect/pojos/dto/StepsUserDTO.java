/*
 * Validated input tying a step to job ids, a job type and permission types; each field rejects
 * null and empty strings.
 */
package com.velvavia.inspect.pojos.dto;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

@Data
public class StepsUserDTO {

    @NotEmpty(message = "请输入步骤id")
    private String stepsId;

    @NotEmpty(message = "请输入职位id")
    private String jobIds;

    @NotEmpty(message = "请输入工作类型")
    private String jobType;

    @NotEmpty(message = "请输入权限类型")
    private String types;
}
