package com.velvavia.inspect.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.inspect.pojos.dao.PatrolSteps;

/**
 * <p>
 * 监察步骤表 Mapper 接口
 * </p>
 *
 */
public interface PatrolStepsMapper extends BaseMapper<PatrolSteps> {

}
