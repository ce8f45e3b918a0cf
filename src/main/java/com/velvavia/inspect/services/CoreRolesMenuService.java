/*
 * Generic MyBatis-Plus service for CoreRolesMenu rows, which CoreRolesUserService uses to read and
 * rewrite role-menu links.
 */
package com.velvavia.inspect.services;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.inspect.mapper.CoreRolesMenuMapper;
import com.velvavia.inspect.pojos.dao.CoreRolesMenu;

import org.springframework.stereotype.Service;

@Service
public class CoreRolesMenuService extends ServiceImpl<CoreRolesMenuMapper, CoreRolesMenu> {
}
