/*
 * File-review rows for inspection templates, with BaseMapper CRUD and one wrapper-driven list
 * query.
 */
package com.velvavia.inspect.mapper;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.velvavia.inspect.pojos.dao.PatrolFileExamine;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 监察模板资料审查 Mapper 接口
 * </p>
 *
 */
public interface PatrolFileExamineMapper extends BaseMapper<PatrolFileExamine> {

    /**
     * Runs a custom statement rather than BaseMapper's selectList, with the wrapper's conditions
     * bound under MyBatis-Plus's wrapper name.
     */
    List<PatrolFileExamine> list(@Param(Constants.WRAPPER) QueryWrapper<PatrolFileExamine> query);
}
