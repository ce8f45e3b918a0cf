package com.velvavia.core.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.core.pojos.dao.CoreJob;

/**
 * 框架替身：代替框架的 CoreJob 映射器
 */
public interface CoreJobMapper extends BaseMapper<CoreJob> {
}
