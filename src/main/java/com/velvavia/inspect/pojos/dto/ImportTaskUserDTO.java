package com.velvavia.inspect.pojos.dto;

import lombok.Data;

import javax.validation.constraints.NotBlank;

/**
 * <p>
 * 导入任务用户DTO
 * </p>
 */
@Data
public class ImportTaskUserDTO {

    /**
     * 任务id
     */
    @NotBlank(message = "请输入taskId")
    private String taskId;

    /**
     * 文件路径
     */
    @NotBlank(message = "请输入文件路径")
    private String file;
}
