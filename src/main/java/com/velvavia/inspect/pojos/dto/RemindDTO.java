/*
 * Holds a step's reminder rule; the two strings reject null or empty, while the three integers
 * reject only null, so zero or negatives pass.
 */
package com.velvavia.inspect.pojos.dto;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

import lombok.Data;

@Data
public class RemindDTO {

    /**
     * Left unvalidated, so it may be null.
     */
    private String id;
    @NotEmpty(message = "请上传步骤id")
    private String stepsId;

    @NotNull(message = "请上传触发时间")
    private Integer triggerDays;

    @NotNull(message = "请选择类型")
    private Integer type;

    @NotEmpty(message = "请选择职位")
    private String jobIds;

    @NotNull(message = "请添加时间类型")
    private Integer timeType;

}
