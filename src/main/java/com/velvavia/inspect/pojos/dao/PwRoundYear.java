package com.velvavia.inspect.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.core.pojos.DaoBase;

/**
 * @Description 巡察年度
 **/
@TableName("pw_round_year")
@lombok.Data
@lombok.EqualsAndHashCode(callSuper = true)
public class PwRoundYear extends DaoBase {

    /**
     * 年度名称
     */
    @TableField("name")
    private String name;

    /**
     * 轮次id
     */
    @TableField("year_round_id")
    private String yearRoundId;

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
