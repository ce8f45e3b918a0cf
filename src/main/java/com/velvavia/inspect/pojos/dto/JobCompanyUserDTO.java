package com.velvavia.inspect.pojos.dto;

import lombok.Data;

import javax.validation.constraints.NotBlank;

/**
 * <p>
 * 职位人员编辑DTO
 * </p>
 */
@Data
public class JobCompanyUserDTO {

    /**
     * 职位人员id，为空时新增
     */
    private String id;

    /**
     * 职位id
     */
    @NotBlank(message = "请选择职位")
    private String jobId;

    /**
     * 用户id
     */
    @NotBlank(message = "请选择用户")
    private String userId;
}
