/*
 * Handles user-to-company links. BaseMapper supplies CRUD, and the custom statements add two paged
 * user views, a batch insert and a job-name lookup, each read filtered by a caller-built wrapper.
 */
package com.velvavia.inspect.mapper;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.inspect.pojos.bean.JobBean;
import com.velvavia.inspect.pojos.dao.CoreUser;
import com.velvavia.inspect.pojos.dao.CoreUserCompany;
import com.velvavia.inspect.pojos.vo.CompanyUserVo;
import com.velvavia.inspect.pojos.vo.CoreUserVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 用户企业关系表 Mapper 接口
 * </p>
 *
 */
public interface CoreUserCompanyMapper extends BaseMapper<CoreUserCompany> {

    /**
     * The wrapper is typed on CoreUser rather than on this mapper's CoreUserCompany entity.
     */
    Page<CoreUserVo> page(Page<Object> page, @Param(Constants.WRAPPER) QueryWrapper<CoreUser> query);

    Page<CompanyUserVo> companyUserPage(Page<Object> page, @Param(Constants.WRAPPER) QueryWrapper<CoreUser> query);

    /**
     * The whole list goes to one statement under the name list, and nothing is returned to report
     * how many rows were written.
     */
    void saveBatch(@Param("list") List<CoreUserCompany> list);

    List<JobBean> getJobName(@Param(Constants.WRAPPER) QueryWrapper<CoreUserCompany> query);
}
