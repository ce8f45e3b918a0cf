package com.velvavia.inspect.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.core.pojos.DaoBase;

/**
 * @Description 巡察环节
 **/
@TableName("patrol_stage")
@lombok.Data
@lombok.EqualsAndHashCode(callSuper = true)
public class PatrolStage extends DaoBase {

    /**
     * 环节名称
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
