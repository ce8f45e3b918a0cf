package com.velvavia.inspect.pojos.dto;

import lombok.Data;

import javax.validation.constraints.NotBlank;

/**
 * <p>
 * 导入巡察历史数据文件DTO
 * </p>
 */
@Data
public class ImportPatrolFileDTO {

    /**
     * 文件路径
     */
    @NotBlank(message = "请输入文件路径")
    private String file;

    /**
     * 年份id（导入的历史任务所属年份）
     */
    @NotBlank(message = "请选择年份")
    private String type;
}
