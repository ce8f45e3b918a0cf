package com.velvavia.inspect.pojos.dto;

import lombok.Data;

import javax.validation.constraints.NotBlank;

/**
 * <p>
 * 单位移除负责人DTO
 * </p>
 */
@Data
public class CompanyUserIdDTO {

    /**
     * 用户id
     */
    @NotBlank(message = "请选择用户")
    private String userId;

    /**
     * 单位id
     */
    @NotBlank(message = "请选择单位")
    private String companyId;
}
