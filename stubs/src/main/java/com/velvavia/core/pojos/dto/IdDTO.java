package com.velvavia.core.pojos.dto;

import javax.validation.constraints.NotBlank;

import lombok.Data;

/**
 * 框架替身：代替框架的ID参数
 */
@Data
public class IdDTO {

    /** ID(有的接口可传多个，逗号分隔) */
    @NotBlank(message = "ID不能为空")
    private String id;
}
