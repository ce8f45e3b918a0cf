package com.velvavia.inspect.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.inspect.pojos.dao.PatrolStepsTemplate;

/**
 * <p>
 * 监察步骤模板 Mapper 接口
 * </p>
 *
 */
public interface PatrolStepsTemplateMapper extends BaseMapper<PatrolStepsTemplate> {

}
