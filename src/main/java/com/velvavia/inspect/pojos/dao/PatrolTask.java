package com.velvavia.inspect.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.core.pojos.DaoBase;

/**
 * @Description 巡察任务
 **/
@TableName("patrol_task")
@lombok.Data
@lombok.EqualsAndHashCode(callSuper = true)
public class PatrolTask extends DaoBase {

    /**
     * 年份id
     */
    @TableField("year_id")
    private String yearId;

    /**
     * 轮次id
     */
    @TableField("round_id")
    private String roundId;

    /**
     * 被巡单位id
     */
    @TableField("company_id")
    private String companyId;

    /**
     * 状态 0未开始 1进行中 2已结束
     */
    @TableField("`status`")
    private Integer status;

    /**
     * 开始时间
     */
    @TableField("start_time")
    private String startTime;

    /**
     * 结束时间
     */
    @TableField("end_time")
    private String endTime;

}
