package com.velvavia.inspect.pojos.dto;

import lombok.Data;

import javax.validation.constraints.NotBlank;

/**
 * <p>
 * 职位编辑DTO
 * </p>
 */
@Data
public class CoreJobEditDTO {

    /**
     * 职位id，为空时新增
     */
    private String id;

    /**
     * 职位名称
     */
    @NotBlank(message = "请输入职位名称")
    private String name;

    /**
     * 职位级别
     */
    private Integer level;

    /**
     * 职位类型（职位类型枚举id）
     */
    @NotBlank(message = "请选择职位类型")
    private String type;
}
