/*
 * Inspection-task table access: BaseMapper CRUD plus task lists and screen statistics. Each custom
 * statement is filtered by a caller-built PatrolTask wrapper bound under MyBatis-Plus's wrapper
 * name.
 */
package com.velvavia.inspect.mapper;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.velvavia.inspect.pojos.bean.TaskBean;
import com.velvavia.inspect.pojos.dao.PatrolTask;
import com.velvavia.inspect.pojos.vo.PatrolTaskVo;
import com.velvavia.inspect.pojos.vo.TaskCompanyVo;
import com.velvavia.inspect.pojos.vo.screen.BasicDataVo;
import com.velvavia.inspect.pojos.vo.screen.CompanyCountVo;
import com.velvavia.inspect.pojos.vo.screen.UserPatrolCountVo;
import com.velvavia.inspect.pojos.vo.screen.YearProblemCountVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 监察任务表 Mapper 接口
 * </p>
 *
 */
public interface PatrolTaskMapper extends BaseMapper<PatrolTask> {

    List<PatrolTaskVo> taskList(@Param(Constants.WRAPPER) QueryWrapper<PatrolTask> query);

    List<TaskCompanyVo> list(@Param(Constants.WRAPPER) QueryWrapper<PatrolTask> query);


    /**
     * Returns plain PatrolTask entities from a custom statement, unlike taskList and list, which
     * return view objects.
     */
    List<PatrolTask> joinList(@Param(Constants.WRAPPER) QueryWrapper<PatrolTask> query);

    /**
     * Single-object result: the statement must produce at most one row or MyBatis fails, and no
     * row gives null.
     */
    BasicDataVo getBasicData(@Param(Constants.WRAPPER) QueryWrapper<PatrolTask> query);

    /**
     * Also a single-object result, with the same at-most-one-row rule as getBasicData.
     */
    YearProblemCountVo getYearProblemCount(@Param(Constants.WRAPPER) QueryWrapper<PatrolTask> query);


    /**
     * Returns one CompanyCountVo per row the statement yields, so the grouping is decided by that
     * statement, not by the caller.
     */
    List<CompanyCountVo> getCompanyPatrolCount(@Param(Constants.WRAPPER) QueryWrapper<PatrolTask> query);


    List<TaskBean> getTaskDetail(@Param(Constants.WRAPPER) QueryWrapper<PatrolTask> query);

    List<UserPatrolCountVo> getUserPatrolCount(@Param(Constants.WRAPPER) QueryWrapper<PatrolTask> query);
}
