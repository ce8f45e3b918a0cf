package com.velvavia.core.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.core.pojos.dao.CoreLogProcess;

/**
 * 框架替身：代替框架的 CoreLogProcess 映射器
 */
public interface CoreLogProcessMapper extends BaseMapper<CoreLogProcess> {
}
