package com.velvavia.inspect.pojos.dto;

import lombok.Data;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

/**
 * <p>
 * 流程编辑DTO
 * </p>
 */
@Data
public class PatrolProcessDTO {

    /**
     * 流程id，为空时新增
     */
    private String id;

    /**
     * 阶段id
     */
    @NotBlank(message = "请选择阶段")
    private String stageId;

    /**
     * 流程名称
     */
    @NotBlank(message = "请输入流程名称")
    private String name;

    /**
     * 流程说明
     */
    private String remark;

    /**
     * 序号（同一阶段内唯一）
     */
    @NotNull(message = "请输入序号")
    private Integer sort;
}
