package com.velvavia.inspect.pojos.dao;

import lombok.Data;

import javax.validation.constraints.NotEmpty;

/**
 * <p>
 * 导入整改报告DTO
 * </p>
 */
@Data
public class PatrolReportDTO {

    /**
     * 文件路径
     */
    @NotEmpty(message = "请输入文件路径")
    private String file;

    /**
     * 任务id
     */
    @NotEmpty(message = "请输入taskId")
    private String taskId;
}
