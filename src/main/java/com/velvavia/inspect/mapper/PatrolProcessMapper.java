package com.velvavia.inspect.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.inspect.pojos.dao.PatrolProcess;

/**
 * <p>
 * 监察流程表 Mapper 接口
 * </p>
 *
 */
public interface PatrolProcessMapper extends BaseMapper<PatrolProcess> {

}
