package com.velvavia.inspect.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.core.pojos.DaoBase;

/**
 * @Description 角色
 **/
@TableName("core_mode_roles")
@lombok.Data
@lombok.EqualsAndHashCode(callSuper = true)
public class CoreModeRoles extends DaoBase {

    /**
     * 角色名称
     */
    @TableField("name")
    private String name;

}
