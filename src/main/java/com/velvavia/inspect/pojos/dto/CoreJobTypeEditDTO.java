package com.velvavia.inspect.pojos.dto;

import lombok.Data;

import javax.validation.constraints.NotBlank;

/**
 * <p>
 * 职位类型编辑DTO
 * </p>
 */
@Data
public class CoreJobTypeEditDTO {

    /**
     * 职位类型id，为空时新增
     */
    private String id;

    /**
     * 职位id
     */
    @NotBlank(message = "请选择职位")
    private String jobId;

    /**
     * 职位类型（职位类型枚举id）
     */
    @NotBlank(message = "请选择职位类型")
    private String type;
}
