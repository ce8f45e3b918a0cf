package com.velvavia.core.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.core.pojos.dao.CoreConfigEnum;

/**
 * 框架替身：代替框架的 CoreConfigEnum 映射器
 */
public interface CoreConfigEnumMapper extends BaseMapper<CoreConfigEnum> {
}
