package com.velvavia.inspect.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.core.pojos.DaoBase;

/**
 * @Description 巡察流程
 **/
@TableName("patrol_process")
@lombok.Data
@lombok.EqualsAndHashCode(callSuper = true)
public class PatrolProcess extends DaoBase {

    /**
     * 环节id
     */
    @TableField("stage_id")
    private String stageId;

    /**
     * 流程名称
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

}
