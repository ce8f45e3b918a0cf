package com.velvavia.inspect.pojos.dto;

import lombok.Data;

import javax.validation.constraints.NotBlank;

/**
 * <p>
 * 步骤文件DTO（模版编辑时stepsId为步骤id；文件上传时stepsId为任务步骤id，多个用逗号分隔）
 * </p>
 */
@Data
public class StepsFileDTO {

    /**
     * 模版id，为空时新增
     */
    private String id;

    /**
     * 步骤id或任务步骤id
     */
    @NotBlank(message = "请输入stepsId")
    private String stepsId;

    /**
     * 文件名称
     */
    @NotBlank(message = "请输入文件名称")
    private String name;

    /**
     * 文件路径
     */
    @NotBlank(message = "请输入文件路径")
    private String path;
}
