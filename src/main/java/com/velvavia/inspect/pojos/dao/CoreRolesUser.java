package com.velvavia.inspect.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.core.pojos.DaoBase;

/**
 * @Description 角色-用户
 **/
@TableName("core_roles_user")
@lombok.Data
@lombok.EqualsAndHashCode(callSuper = true)
public class CoreRolesUser extends DaoBase {

    /**
     * 角色id
     */
    @TableField("roles_id")
    private String rolesId;

    /**
     * 用户id
     */
    @TableField("user_id")
    private String userId;

}
