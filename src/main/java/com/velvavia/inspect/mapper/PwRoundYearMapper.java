/*
 * Round-year table access: BaseMapper CRUD plus a paged PwRoundYearVo view and two
 * wrapper-filtered lists of raw PwRoundYear entities.
 */
package com.velvavia.inspect.mapper;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.inspect.pojos.dao.PwRoundYear;
import com.velvavia.inspect.pojos.vo.PwRoundYearVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 轮空年度表 Mapper 接口
 * </p>
 *
 */
public interface PwRoundYearMapper extends BaseMapper<PwRoundYear> {

    Page<PwRoundYearVo> page(Page<Object> page, @Param(Constants.WRAPPER) QueryWrapper<PwRoundYear> query);

    /**
     * yearList and getYear share a signature, but each binds its own statement, so which rows each
     * returns is set by the wrapper and that statement.
     */
    List<PwRoundYear> yearList(@Param(Constants.WRAPPER) QueryWrapper<PwRoundYear> query);

    List<PwRoundYear> getYear(@Param(Constants.WRAPPER) QueryWrapper<PwRoundYear> query);


}
