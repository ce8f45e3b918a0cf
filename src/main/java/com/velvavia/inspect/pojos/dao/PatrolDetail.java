package com.velvavia.inspect.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.core.pojos.DaoBase;

/**
 * @Description 巡查明细
 **/
@TableName("patrol_detail")
@lombok.Data
@lombok.EqualsAndHashCode(callSuper = true)
public class PatrolDetail extends DaoBase {

    /**
     * 任务id
     */
    @TableField("task_id")
    private String taskId;

    /**
     * 步骤id
     */
    @TableField("steps_id")
    private String stepsId;

}
