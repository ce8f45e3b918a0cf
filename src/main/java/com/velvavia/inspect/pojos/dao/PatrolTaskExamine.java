package com.velvavia.inspect.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.core.pojos.DaoBase;

/**
 * @Description 任务步骤-审核
 **/
@TableName("patrol_task_examine")
@lombok.Data
@lombok.EqualsAndHashCode(callSuper = true)
public class PatrolTaskExamine extends DaoBase {

    /**
     * 任务步骤id
     */
    @TableField("task_steps_id")
    private String taskStepsId;

    /**
     * 审核用户id
     */
    @TableField("user_id")
    private String userId;

    /**
     * 类型 audit2会签
     */
    @TableField("`type`")
    private String type;

    /**
     * 是否当前 1是
     */
    @TableField("is_now")
    private Integer isNow;

}
