package com.velvavia.inspect.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.core.pojos.DaoBase;

/**
 * @Description 用户
 **/
@TableName("core_user")
@lombok.Data
@lombok.EqualsAndHashCode(callSuper = true)
public class CoreUser extends DaoBase {

    /**
     * 工号
     */
    @TableField("`no`")
    private String no;

    /**
     * 姓名
     */
    @TableField("name")
    private String name;

    /**
     * 密码(BCrypt)
     */
    @TableField("passwd")
    private String passwd;

    /**
     * 性别 0女 1男 2未知
     */
    @TableField("sex")
    private Integer sex;

}
