package com.velvavia.inspect.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.core.pojos.DaoBase;

/**
 * @Description 巡察任务-用户
 **/
@TableName("patrol_task_user")
@lombok.Data
@lombok.EqualsAndHashCode(callSuper = true)
public class PatrolTaskUser extends DaoBase {

    /**
     * 任务id
     */
    @TableField("task_id")
    private String taskId;

    /**
     * 用户id
     */
    @TableField("user_id")
    private String userId;

    /**
     * 工号
     */
    @TableField("user_no")
    private String userNo;

    /**
     * 姓名
     */
    @TableField("user_name")
    private String userName;

    /**
     * 岗位id
     */
    @TableField("job_id")
    private String jobId;

    /**
     * 岗位名称
     */
    @TableField("job_name")
    private String jobName;

    /**
     * 类型 leader领导 patrolling巡察组 patrol巡察办 patrolled被巡单位
     */
    @TableField("`type`")
    private String type;

    /**
     * 状态 1有效
     */
    @TableField("`status`")
    private Integer status;

}
