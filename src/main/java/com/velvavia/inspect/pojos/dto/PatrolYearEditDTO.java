package com.velvavia.inspect.pojos.dto;

import lombok.Data;

import javax.validation.constraints.NotBlank;

/**
 * <p>
 * 巡察年份编辑DTO
 * </p>
 */
@Data
public class PatrolYearEditDTO {

    /**
     * 年份id，为空时新增
     */
    private String id;

    /**
     * 年份名称
     */
    @NotBlank(message = "请输入年份名称")
    private String name;

    /**
     * 轮次id
     */
    @NotBlank(message = "请选择轮次")
    private String yearRoundId;

    /**
     * 开始时间
     */
    private String startTime;

    /**
     * 结束时间
     */
    private String endTime;
}
