package com.velvavia.inspect.pojos.dto;

import lombok.Data;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

/**
 * <p>
 * 步骤编辑DTO
 * </p>
 */
@Data
public class StepsDTO {

    /**
     * 步骤id，为空时新增
     */
    private String id;

    /**
     * 流程id
     */
    @NotBlank(message = "请选择流程")
    private String processId;

    /**
     * 步骤名称
     */
    @NotBlank(message = "请输入步骤名称")
    private String name;

    /**
     * 步骤说明
     */
    private String remark;

    /**
     * 序号（同一流程内唯一）
     */
    @NotNull(message = "请输入序号")
    private Integer sort;

    /**
     * 流程种类（0：仅通知第一个任务的步骤）
     */
    @NotNull(message = "请选择流程种类")
    private Integer type;
}
