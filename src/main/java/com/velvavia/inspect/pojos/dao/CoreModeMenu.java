package com.velvavia.inspect.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.core.pojos.DaoBase;

/**
 * @Description 功能菜单
 **/
@TableName("core_mode_menu")
@lombok.Data
@lombok.EqualsAndHashCode(callSuper = true)
public class CoreModeMenu extends DaoBase {

    /**
     * 菜单名称
     */
    @TableField("name")
    private String name;

    /**
     * 菜单路径
     */
    @TableField("path")
    private String path;

    /**
     * 排序
     */
    @TableField("sort")
    private Integer sort;

}
