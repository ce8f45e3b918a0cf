package com.velvavia.inspect.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.inspect.pojos.dao.CoreModeMenu;

/**
 * <p>
 * 功能菜单表 Mapper 接口
 * </p>
 *
 */
public interface CoreModeMenuMapper extends BaseMapper<CoreModeMenu> {

}
