/*
 * Step role-assignment rows, with BaseMapper CRUD plus a permission listing built from a caller
 * wrapper.
 */
package com.velvavia.inspect.mapper;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.velvavia.inspect.pojos.dao.PatrolStepsUser;
import com.velvavia.inspect.pojos.vo.StepsUserVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * steps角色表 1 组长 2 巡检员 3 资料审查 Mapper 接口
 * </p>
 *
 */
public interface PatrolStepsUserMapper extends BaseMapper<PatrolStepsUser> {

    /**
     * Each matching assignment comes back as a StepsUserVo; no match gives an empty list.
     */
    List<StepsUserVo> powerList(@Param(Constants.WRAPPER) QueryWrapper<PatrolStepsUser> query);
}
