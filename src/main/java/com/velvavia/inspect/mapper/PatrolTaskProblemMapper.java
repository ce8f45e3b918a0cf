/*
 * Rectification rows for task problems: BaseMapper CRUD, a lookup by task id and a
 * wrapper-filtered count query.
 */
package com.velvavia.inspect.mapper;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.velvavia.inspect.pojos.dao.PatrolTaskProblem;
import com.velvavia.inspect.pojos.vo.ProblemCountVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 巡检任务项目整改表 Mapper 接口
 * </p>
 *
 */
public interface PatrolTaskProblemMapper extends BaseMapper<PatrolTaskProblem> {

    /**
     * Takes the task id as a plain string bound as taskId rather than as a wrapper, so callers
     * cannot add other conditions.
     */
    List<PatrolTaskProblem> getProblem(@Param("taskId") String taskId);

    List<ProblemCountVo> problemCount(@Param(Constants.WRAPPER) QueryWrapper<PatrolTaskProblem> query);
}
