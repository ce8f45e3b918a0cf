package com.velvavia.inspect.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.core.pojos.DaoBase;

/**
 * @Description 巡察问题
 **/
@TableName("patrol_task_problem")
@lombok.Data
@lombok.EqualsAndHashCode(callSuper = true)
public class PatrolTaskProblem extends DaoBase {

    /**
     * 任务id
     */
    @TableField("task_id")
    private String taskId;

    /**
     * 问题编号
     */
    @TableField("`number`")
    private Integer number;

    /**
     * 问题类型 1-4
     */
    @TableField("`type`")
    private Integer type;

    /**
     * 所属聚焦
     */
    @TableField("focus_problem")
    private String focusProblem;

    /**
     * 问题描述
     */
    @TableField("content")
    private String content;

    /**
     * 整改措施(JSON数组)
     */
    @TableField("method")
    private String method;

    /**
     * 整改时限 yyyy-MM-dd
     */
    @TableField("finish_time")
    private String finishTime;

    /**
     * 导入文件地址
     */
    @TableField("path")
    private String path;

    /**
     * 导入批次
     */
    @TableField("`count`")
    private Integer count;

    /**
     * 状态 0未结案 1已结案
     */
    @TableField("`status`")
    private Integer status;

    /**
     * 审核状态 0未审核
     */
    @TableField("examine_status")
    private Integer examineStatus;

    /**
     * 审核不通过原因
     */
    @TableField("un_pass_reason")
    private String unPassReason;

    /**
     * 结案申请状态 success通过
     */
    @TableField("finish_apply_status")
    private String finishApplyStatus;

}
