/*
 * Task-detail table access: BaseMapper CRUD plus a wrapper-filtered read that returns DetailVo
 * views.
 */
package com.velvavia.inspect.mapper;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.velvavia.inspect.pojos.dao.PatrolDetail;
import com.velvavia.inspect.pojos.vo.DetailVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 监察任务详情表 Mapper 接口
 * </p>
 *
 */
public interface PatrolDetailMapper extends BaseMapper<PatrolDetail> {

    /**
     * Returns every matching row as a list, and an empty list when nothing matches.
     */
    List<DetailVo> getDetail(@Param(Constants.WRAPPER) QueryWrapper<PatrolDetail> query);
}
