package com.velvavia.core.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.core.pojos.DaoBase;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 框架替身：代替框架的职务表
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("core_job")
public class CoreJob extends DaoBase {

    /** 职务名称 */
    private String name;

    /** 职务级别，用于排序 */
    @TableField("`level`")
    private Integer level;
}
