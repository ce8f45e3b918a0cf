/*
 * Step reminder rows: BaseMapper CRUD plus one query that turns matching reminders into RemindVo
 * views.
 */
package com.velvavia.inspect.mapper;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.velvavia.inspect.pojos.dao.PatrolStepsWarn;
import com.velvavia.inspect.pojos.vo.RemindVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * steps提醒表 Mapper 接口
 * </p>
 *
 */
public interface PatrolStepsWarnMapper extends BaseMapper<PatrolStepsWarn> {

    /**
     * Which reminders appear depends only on the conditions the caller puts into the wrapper.
     */
    List<RemindVo> getRemindList(@Param(Constants.WRAPPER) QueryWrapper<PatrolStepsWarn> query);
}
