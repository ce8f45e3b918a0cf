package com.velvavia.inspect.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.core.pojos.DaoBase;

/**
 * @Description 角色-菜单
 **/
@TableName("core_roles_menu")
@lombok.Data
@lombok.EqualsAndHashCode(callSuper = true)
public class CoreRolesMenu extends DaoBase {

    /**
     * 角色id
     */
    @TableField("roles_id")
    private String rolesId;

    /**
     * 菜单id
     */
    @TableField("menu_id")
    private String menuId;

}
