/*
 * Stage table access; besides BaseMapper CRUD it lists task steps for stages.
 */
package com.velvavia.inspect.mapper;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.velvavia.inspect.pojos.dao.PatrolStage;
import com.velvavia.inspect.pojos.dao.PatrolSteps;
import com.velvavia.inspect.pojos.dao.PatrolTaskSteps;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 监察环节表 Mapper 接口
 * </p>
 *
 */
public interface PatrolStageMapper extends BaseMapper<PatrolStage> {

    /**
     * Filters are written against a PatrolSteps wrapper and results map to PatrolTaskSteps, so
     * neither type is this mapper's PatrolStage entity.
     */
    List<PatrolTaskSteps> stageList(@Param(Constants.WRAPPER) QueryWrapper<PatrolSteps> query);
}
