package com.velvavia.inspect.pojos.dto;

import lombok.Data;

import javax.validation.constraints.NotBlank;

/**
 * <p>
 * 巡察轮次编辑DTO
 * </p>
 */
@Data
public class PatrolYearRoundEditDTO {

    /**
     * 轮次id，为空时新增
     */
    private String id;

    /**
     * 轮次名称
     */
    @NotBlank(message = "请输入轮次名称")
    private String name;
}
