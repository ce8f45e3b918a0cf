package com.velvavia.inspect.pojos.dto;

import lombok.Data;

import javax.validation.constraints.NotNull;

/**
 * <p>
 * 巡察任务状态修改DTO（id为空时修改该年份下全部任务）
 * </p>
 */
@Data
public class PatrolTaskUpdateDTO {

    /**
     * 任务id
     */
    private String id;

    /**
     * 年份id
     */
    private String yearId;

    /**
     * 任务状态 0：未开始 1：进行中 2：已结束
     */
    @NotNull(message = "请选择任务状态")
    private Integer status;
}
