package com.velvavia.inspect.pojos.dto;

import lombok.Data;

import javax.validation.constraints.NotBlank;

/**
 * <p>
 * 删除任务步骤文件DTO
 * </p>
 */
@Data
public class FileDTO {

    /**
     * 任务步骤id
     */
    @NotBlank(message = "请输入任务步骤id")
    private String id;

    /**
     * 文件id
     */
    @NotBlank(message = "请选择文件")
    private String fileId;
}
