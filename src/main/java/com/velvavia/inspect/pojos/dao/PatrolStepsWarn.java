/*
 * Maps one row of patrol_steps_warn through MyBatis-Plus: a warning setting for a step, with a
 * type, a trigger day count, a job id and whether days count as natural or working days.
 */
package com.velvavia.inspect.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.core.pojos.DaoBase;

/**
 * @Description 流程-预警
 **/
@TableName("patrol_steps_warn")
@lombok.Data
@lombok.EqualsAndHashCode(callSuper = true)
public class PatrolStepsWarn extends DaoBase {

    @TableField("steps_id")
    private String stepsId;

    /**
     * Quoted in backticks because type can clash with a SQL keyword.
     */
    @TableField("`type`")
    private Integer type;

    @TableField("trigger_days")
    private Integer triggerDays;

    @TableField("job_id")
    private String jobId;

    /**
     * 计数方式 0：自然日，1工作日
     */
    @TableField("time_type")
    private Integer timeType;

}
