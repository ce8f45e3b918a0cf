package com.velvavia.inspect.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.core.pojos.DaoBase;

/**
 * @Description 巡察步骤
 **/
@TableName("patrol_steps")
@lombok.Data
@lombok.EqualsAndHashCode(callSuper = true)
public class PatrolSteps extends DaoBase {

    /**
     * 流程id
     */
    @TableField("process_id")
    private String processId;

    /**
     * 步骤名称
     */
    @TableField("name")
    private String name;

    /**
     * 备注
     */
    @TableField("remark")
    private String remark;

    /**
     * 排序
     */
    @TableField("sort")
    private Integer sort;

    /**
     * 步骤种类 0只通知第一个任务 3整改报告
     */
    @TableField("`type`")
    private Integer type;

}
