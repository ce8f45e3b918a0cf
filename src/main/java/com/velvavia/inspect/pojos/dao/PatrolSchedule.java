package com.velvavia.inspect.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.core.pojos.DaoBase;

/**
 * @Description 巡察进度
 **/
@TableName("patrol_schedule")
@lombok.Data
@lombok.EqualsAndHashCode(callSuper = true)
public class PatrolSchedule extends DaoBase {

    /**
     * 用户id
     */
    @TableField("user_id")
    private String userId;

    /**
     * 任务id
     */
    @TableField("task_id")
    private String taskId;

    /**
     * 年份id
     */
    @TableField("year_id")
    private String yearId;

    /**
     * 环节id
     */
    @TableField("stage_id")
    private String stageId;

    /**
     * 流程id
     */
    @TableField("process_id")
    private String processId;

    /**
     * 步骤id
     */
    @TableField("steps_id")
    private String stepsId;

    /**
     * 类型
     */
    @TableField("`type`")
    private String type;

    /**
     * 备注
     */
    @TableField("remark")
    private String remark;

}
