package com.velvavia.inspect.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.inspect.pojos.dao.CoreRolesMenu;

/**
 * <p>
 * 角色菜单表 Mapper 接口
 * </p>
 *
 */
public interface CoreRolesMenuMapper extends BaseMapper<CoreRolesMenu> {

}
