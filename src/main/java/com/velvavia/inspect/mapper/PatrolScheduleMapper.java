/*
 * Inspection-item table access: BaseMapper CRUD plus a paged query that returns PatrolScheduleVo
 * views instead of raw entities.
 */
package com.velvavia.inspect.mapper;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.inspect.pojos.dao.PatrolSchedule;
import com.velvavia.inspect.pojos.vo.PatrolScheduleVo;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 监察事项表 Mapper 接口
 * </p>
 *
 */
public interface PatrolScheduleMapper extends BaseMapper<PatrolSchedule> {

    /**
     * The Page argument picks the page number and size; the returned Page carries those rows,
     * filtered by the caller's wrapper.
     */
    Page<PatrolScheduleVo> page(Page<Object> page, @Param(Constants.WRAPPER) QueryWrapper<PatrolSchedule> query);
}
