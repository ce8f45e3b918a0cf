package com.velvavia.inspect.pojos.dto;

import lombok.Data;

import javax.validation.constraints.NotBlank;

/**
 * <p>
 * 步骤结束DTO
 * </p>
 */
@Data
public class PatrolTaskStepsEndDTO {

    /**
     * 任务步骤id，多个用逗号分隔
     */
    @NotBlank(message = "请选择任务步骤")
    private String id;

    /**
     * 结束备注
     */
    private String remark;
}
