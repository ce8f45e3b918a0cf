package com.velvavia.inspect.pojos.dto;

import lombok.Data;

import javax.validation.constraints.NotBlank;

/**
 * <p>
 * 巡察流程详情（巡察下步骤）查询DTO
 * </p>
 */
@Data
public class PatrolTaskStepsDTO {

    /**
     * 步骤id
     */
    @NotBlank(message = "请输入stepsId")
    private String stepsId;

    /**
     * 年份id
     */
    @NotBlank(message = "请输入yearId")
    private String yearId;

    /**
     * 被巡单位id，为空时不筛选
     */
    private String companyId;

    /**
     * 问题状态，为空时不筛选
     */
    private Integer status;
}
