package com.velvavia.inspect.pojos.dto;

import lombok.Data;

import javax.validation.constraints.NotBlank;

/**
 * <p>
 * 问题统计DTO
 * </p>
 */
@Data
public class ProblemCountDTO {

    /**
     * 年份id
     */
    @NotBlank(message = "请输入yearId")
    private String yearId;

    /**
     * 步骤id
     */
    @NotBlank(message = "请输入stepsId")
    private String stepsId;

    /**
     * 被巡单位id，为空或"0"时统计全部单位
     */
    private String companyId;

    /**
     * 问题状态 0：未完成 1：已完成 3：逾期未完成 4：未逾期未完成，其他值不筛选
     */
    private Integer status;
}
