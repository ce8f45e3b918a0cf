package com.velvavia.inspect.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.inspect.pojos.dao.PatrolTaskProblemProgress;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 问题整改流程表 Mapper 接口
 * </p>
 *
 */
public interface PatrolTaskProblemProgressMapper extends BaseMapper<PatrolTaskProblemProgress> {

    /**
     * The four named parameters taskId, number, stepsId and yearId are what the SQL uses.
     */
    List<String> getProblemIdsByTaskIdAndNumberAndStepsId(@Param("taskId") String taskId, @Param("number") String number, @Param("stepsId") String stepsId, @Param("yearId") String yearId);
}
