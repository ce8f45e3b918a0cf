/*
 * Maps role-to-user links; beyond BaseMapper CRUD it pages through the users attached by those
 * links.
 */
package com.velvavia.inspect.mapper;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.inspect.pojos.dao.CoreRolesUser;
import com.velvavia.inspect.pojos.dao.CoreUser;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 角色使用表 Mapper 接口
 * </p>
 *
 */
public interface CoreRolesUserMapper extends BaseMapper<CoreRolesUser> {

    /**
     * Filters are built on CoreRolesUser, but each row of the page is a CoreUser; the returned
     * Page carries the records for the requested page.
     */
    Page<CoreUser> rolesUserList(Page<Object> page, @Param(Constants.WRAPPER) QueryWrapper<CoreRolesUser> wrapper);
}
