package com.velvavia.core.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.core.pojos.dao.CoreConfigSystem;

/**
 * 框架替身：代替框架的 CoreConfigSystem 映射器
 */
public interface CoreConfigSystemMapper extends BaseMapper<CoreConfigSystem> {
}
