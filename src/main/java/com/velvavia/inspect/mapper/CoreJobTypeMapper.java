/*
 * Reads and writes job-type rows; BaseMapper gives generic CRUD on CoreJobType, while the custom
 * statements filter either by a caller-built wrapper or by a plain type string.
 */
package com.velvavia.inspect.mapper;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.velvavia.core.pojos.dao.CoreJob;
import com.velvavia.inspect.pojos.dao.CoreJobType;
import com.velvavia.inspect.pojos.vo.CoreJobTypeListVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 岗位类型表 Mapper 接口
 * </p>
 *
 */
public interface CoreJobTypeMapper extends BaseMapper<CoreJobType> {

    List<CoreJobTypeListVo> typeList(@Param(Constants.WRAPPER) QueryWrapper<CoreJobType> query);

    /**
     * A single String result means the query must match at most one row: no row yields null, and
     * more than one makes MyBatis fail.
     */
    String getType(@Param(Constants.WRAPPER) QueryWrapper<CoreJobType> query);

    List<CoreJob> getJobListByType(@Param("jobType") String jobType);
}
