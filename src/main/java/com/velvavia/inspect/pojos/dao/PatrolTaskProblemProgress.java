package com.velvavia.inspect.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.core.pojos.DaoBase;

/**
 * @Description 问题整改进度
 **/
@TableName("patrol_task_problem_progress")
@lombok.Data
@lombok.EqualsAndHashCode(callSuper = true)
public class PatrolTaskProblemProgress extends DaoBase {

    /**
     * 问题id
     */
    @TableField("problem_id")
    private String problemId;

    /**
     * 整改进度
     */
    @TableField("description")
    private String description;

    /**
     * 整改措施
     */
    @TableField("method")
    private String method;

    /**
     * 整改措施序号
     */
    @TableField("method_index")
    private Integer methodIndex;

    /**
     * 提交类型 1实时 2两月 3半年 4一年
     */
    @TableField("`type`")
    private String type;

    /**
     * 是否完成 0否 1是
     */
    @TableField("`status`")
    private Integer status;

    /**
     * 提交用户id
     */
    @TableField("use_id")
    private String useId;

    /**
     * 提交用户姓名
     */
    @TableField("user_name")
    private String userName;

    /**
     * 审核状态 0未审核 1通过
     */
    @TableField("examine_status")
    private Integer examineStatus;

    /**
     * 审核意见
     */
    @TableField("examine_reason")
    private String examineReason;

}
