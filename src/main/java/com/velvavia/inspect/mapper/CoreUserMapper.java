/*
 * User table access: BaseMapper CRUD plus a batch insert of a named list and a paged view of users
 * as CoreUserVo.
 */
package com.velvavia.inspect.mapper;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.inspect.pojos.dao.CoreUser;
import com.velvavia.inspect.pojos.vo.CoreUserVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 用户表 Mapper 接口
 * </p>
 *
 */
public interface CoreUserMapper extends BaseMapper<CoreUser> {

    void saveBatch(@Param("list") List<CoreUser> list);

    /**
     * The Page argument supplies the current page and size; the result Page holds that page's
     * CoreUserVo rows, filtered by the wrapper.
     */
    Page<CoreUserVo> page(Page<Object> page, @Param(Constants.WRAPPER) QueryWrapper<CoreUser> query);

}
