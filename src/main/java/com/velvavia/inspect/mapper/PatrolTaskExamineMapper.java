package com.velvavia.inspect.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.inspect.pojos.dao.PatrolTaskExamine;

/**
 * <p>
 * 监察任务审查表 Mapper 接口
 * </p>
 *
 */
public interface PatrolTaskExamineMapper extends BaseMapper<PatrolTaskExamine> {

}
