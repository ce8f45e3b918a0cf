package com.velvavia.inspect.pojos.dto;

import lombok.Data;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

/**
 * <p>
 * 阶段编辑DTO
 * </p>
 */
@Data
public class PatrolStageDTO {

    /**
     * 阶段id，为空时新增
     */
    private String id;

    /**
     * 阶段名称
     */
    @NotBlank(message = "请输入阶段名称")
    private String name;

    /**
     * 阶段说明
     */
    private String remark;

    /**
     * 序号（唯一）
     */
    @NotNull(message = "请输入序号")
    private Integer sort;
}
