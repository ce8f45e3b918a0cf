package com.velvavia.inspect.pojos.dto;

import lombok.Data;

/**
 * <p>
 * 问题编辑DTO（空值不覆盖）
 * </p>
 */
@Data
public class TaskProblemDTO {

    /**
     * 问题id，为空时新增
     */
    private String id;

    /**
     * 任务id
     */
    private String taskId;

    /**
     * 问题编号
     */
    private Integer number;

    /**
     * 问题等级 1-4
     */
    private Integer type;

    /**
     * 所属聚焦
     */
    private String focusProblem;

    /**
     * 问题描述
     */
    private String content;

    /**
     * 整改措施（JSON数组字符串）
     */
    private String method;

    /**
     * 整改时限（yyyy-MM-dd）
     */
    private String finishTime;
}
