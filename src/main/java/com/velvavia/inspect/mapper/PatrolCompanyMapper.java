/*
 * Inspected-company table access, with BaseMapper CRUD plus one paged query that returns CompanyVo
 * rows.
 */
package com.velvavia.inspect.mapper;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.inspect.pojos.dao.PatrolCompany;
import com.velvavia.inspect.pojos.vo.CompanyVo;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 监察企业 Mapper 接口
 * </p>
 *
 */
public interface PatrolCompanyMapper extends BaseMapper<PatrolCompany> {

    /**
     * Conditions and ordering come only from the wrapper the caller builds; the page argument sets
     * which slice of rows is returned.
     */
    Page<CompanyVo> page(Page<Object> page, @Param(Constants.WRAPPER) QueryWrapper<PatrolCompany> query);
}
