package com.velvavia.inspect.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.inspect.pojos.dao.PatrolTaskStepsFile;

/**
 * <p>
 * 步骤文件表 Mapper 接口
 * </p>
 *
 */
public interface PatrolTaskStepsFileMapper extends BaseMapper<PatrolTaskStepsFile> {

}
