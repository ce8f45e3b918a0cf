package com.velvavia.inspect.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.core.pojos.DaoBase;

/**
 * @Description 步骤-模板文件
 **/
@TableName("patrol_steps_template")
@lombok.Data
@lombok.EqualsAndHashCode(callSuper = true)
public class PatrolStepsTemplate extends DaoBase {

    /**
     * 步骤id
     */
    @TableField("steps_id")
    private String stepsId;

    /**
     * 文件名称
     */
    @TableField("name")
    private String name;

    /**
     * 文件路径
     */
    @TableField("path")
    private String path;

}
