package com.velvavia.inspect.pojos.dto;

import lombok.Data;

import javax.validation.constraints.NotBlank;

/**
 * <p>
 * 导入文件DTO
 * </p>
 */
@Data
public class ImportFileDTO {

    /**
     * 文件路径
     */
    @NotBlank(message = "请输入文件路径")
    private String file;
}
