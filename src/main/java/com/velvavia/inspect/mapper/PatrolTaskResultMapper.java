package com.velvavia.inspect.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.inspect.pojos.dao.PatrolTaskResult;

/**
 * <p>
 * 巡检结果表 Mapper 接口
 * </p>
 *
 */
public interface PatrolTaskResultMapper extends BaseMapper<PatrolTaskResult> {

}
