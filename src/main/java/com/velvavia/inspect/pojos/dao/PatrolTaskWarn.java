package com.velvavia.inspect.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.core.pojos.DaoBase;

/**
 * @Description 巡察任务-提醒
 **/
@TableName("patrol_task_warn")
@lombok.Data
@lombok.EqualsAndHashCode(callSuper = true)
public class PatrolTaskWarn extends DaoBase {

    /**
     * 任务id
     */
    @TableField("task_id")
    private String taskId;

    /**
     * 任务步骤id
     */
    @TableField("task_steps_id")
    private String taskStepsId;

    /**
     * 步骤提醒配置id
     */
    @TableField("steps_warn_id")
    private String stepsWarnId;

    /**
     * 开始日期
     */
    @TableField("start_time")
    private String startTime;

    /**
     * 截止日期
     */
    @TableField("end_time")
    private String endTime;

}
