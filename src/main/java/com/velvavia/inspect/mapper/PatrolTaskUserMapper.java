/*
 * Task-user assignment rows: BaseMapper CRUD plus a paged view, a per-user job listing and a raw
 * entity list, all filtered by caller wrappers.
 */
package com.velvavia.inspect.mapper;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.inspect.pojos.dao.PatrolTaskUser;
import com.velvavia.inspect.pojos.vo.PatrolTaskUserPageVo;
import com.velvavia.inspect.pojos.vo.UserTaskJobVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 巡检任务用户表 Mapper 接口
 * </p>
 *
 */
public interface PatrolTaskUserMapper extends BaseMapper<PatrolTaskUser> {

    /**
     * The Page argument sets the page number and size; the returned Page holds
     * PatrolTaskUserPageVo rows for that page.
     */
    Page<PatrolTaskUserPageVo> taskUserPage(Page<Object> page, @Param(Constants.WRAPPER) QueryWrapper<PatrolTaskUser> query);

    List<UserTaskJobVo> getUserTaskJob(@Param(Constants.WRAPPER) QueryWrapper<PatrolTaskUser> query);


    /**
     * Returns PatrolTaskUser entities through a custom statement rather than through BaseMapper's
     * selectList.
     */
    List<PatrolTaskUser> getTask(@Param(Constants.WRAPPER) QueryWrapper<PatrolTaskUser> query);
}
