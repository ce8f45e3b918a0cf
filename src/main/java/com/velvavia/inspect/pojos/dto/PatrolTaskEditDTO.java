package com.velvavia.inspect.pojos.dto;

import lombok.Data;

import javax.validation.constraints.NotBlank;

/**
 * <p>
 * 巡察任务编辑DTO
 * </p>
 */
@Data
public class PatrolTaskEditDTO {

    /**
     * 任务id，为空时新增
     */
    private String id;

    /**
     * 年份id
     */
    @NotBlank(message = "请选择年份")
    private String yearId;

    /**
     * 被巡单位id
     */
    @NotBlank(message = "请选择被巡单位")
    private String companyId;
}
