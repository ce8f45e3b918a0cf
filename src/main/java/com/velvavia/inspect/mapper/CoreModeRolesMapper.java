package com.velvavia.inspect.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.inspect.pojos.dao.CoreModeRoles;

/**
 * <p>
 * 功能角色表 Mapper 接口
 * </p>
 *
 */
public interface CoreModeRolesMapper extends BaseMapper<CoreModeRoles> {

}
