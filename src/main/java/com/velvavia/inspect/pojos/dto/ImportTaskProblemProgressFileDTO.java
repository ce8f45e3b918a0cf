package com.velvavia.inspect.pojos.dto;

import lombok.Data;

import javax.validation.constraints.NotEmpty;

/**
 * <p>
 * 导入任务问题进度文件DTO
 * </p>
 */
@Data
public class ImportTaskProblemProgressFileDTO {

    /**
     * 文件路径
     */
    @NotEmpty(message = "请输入文件路径")
    private String file;

    /**
     * 巡查环节id
     */
    @NotEmpty(message = "请输入stepsId")
    private String stepsId;


    /**
     * 年份id
     */
    @NotEmpty(message = "请输入yearId")
    private String yearId;


    /**
     * 任务id
     */
    @NotEmpty(message = "请输入taskId")
    private String taskId;


}
