/*
 * Task reminder rows, with BaseMapper CRUD plus one wrapper-filtered list query that returns
 * TaskWarnBean objects.
 */
package com.velvavia.inspect.mapper;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.velvavia.inspect.pojos.bean.TaskWarnBean;
import com.velvavia.inspect.pojos.dao.PatrolTaskWarn;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 巡检任务提醒表 Mapper 接口
 * </p>
 *
 */
public interface PatrolTaskWarnMapper extends BaseMapper<PatrolTaskWarn> {

    /**
     * This list is a custom statement with its own name; it sits alongside BaseMapper's selectList
     * rather than replacing it.
     */
    List<TaskWarnBean> list(@Param(Constants.WRAPPER) QueryWrapper<PatrolTaskWarn> query);
}
