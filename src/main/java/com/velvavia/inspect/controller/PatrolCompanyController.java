/*
 * Manages companies and the users assigned to them as responsible persons, under /company.
 * Listing, editing and deleting companies go to PatrolCompanyService. Adding, removing and paging
 * a company's responsible users go to CoreUserCompanyService. Both paged endpoints take IdPageDTO
 * and return the page's records together with the overall total. The write endpoints validate
 * their bodies and reply with an empty string.
 */
package com.velvavia.inspect.controller;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.core.pojos.dto.IdDTO;
import com.velvavia.inspect.pojos.dto.CompanyDTO;
import com.velvavia.inspect.pojos.dto.CompanyUserIdDTO;
import com.velvavia.inspect.pojos.dto.IdPageDTO;
import com.velvavia.inspect.pojos.dto.UserJobDTO;
import com.velvavia.inspect.pojos.vo.CompanyUserVo;
import com.velvavia.inspect.pojos.vo.CompanyVo;
import com.velvavia.inspect.services.CoreUserCompanyService;
import com.velvavia.inspect.services.PatrolCompanyService;
import com.velvavia.util.pojos.ApiResp;

import io.swagger.annotations.Api;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 单位管理
 *
 */
@RestController
@RequestMapping("/company")
@Api("单位管理")
public class PatrolCompanyController {
    /**
     * Handles the company records themselves.
     */
    @Resource
    PatrolCompanyService patrolCompanyService;
    @Resource
    CoreUserCompanyService coreUserCompanyService;


    /**
     * 单位管理列表
     *
     * @param dto
     * @return
     */
    @GetMapping("/list")
    public ApiResp<List<CompanyVo>> companyPage(IdPageDTO dto) {
        Page<CompanyVo> page = patrolCompanyService.companyPage(dto);
        // getRecords is the current page's content and getTotal counts rows across all pages, so
        // the client can build its pager from one response.
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }

    /**
     * 编辑单位信息
     *
     * @param dto
     * @return
     */
    @PostMapping("/edit")
    public ApiResp<String> edit(@RequestBody @Valid CompanyDTO dto) {
        // The validated DTO is handed over whole; the service decides how the company row is
        // written.
        patrolCompanyService.edit(dto);
        return ApiResp.respOK("");
    }

    /**
     * 删除单位信息
     *
     * @param dto
     * @return
     */
    @PostMapping("/deleted")
    public ApiResp<String> deleted(@RequestBody @Valid IdDTO dto) {
        // Only the id is sent; any checks before removal are up to the service.
        patrolCompanyService.deleted(dto);
        return ApiResp.respOK("");
    }

    /**
     * 添加负责人
     *
     * @param dto
     * @return
     */
    @PostMapping("/user/add/job")
    public ApiResp<String> companyUserJobEdit(@RequestBody @Valid UserJobDTO dto) {
        // Despite the method name, the route and the service call both add a job assignment
        // (addUserJob) rather than edit one.
        coreUserCompanyService.addUserJob(dto);
        return ApiResp.respOK("");
    }

    /**
     * 单位移除负责人
     *
     * @param dto
     * @return
     */
    @PostMapping("/user/deleted")
    public ApiResp<String> companyUserDeleted(@RequestBody @Valid CompanyUserIdDTO dto) {
        // Removal goes through the same service that added the assignment.
        coreUserCompanyService.companyUserDeleted(dto);
        return ApiResp.respOK("");
    }

    /**
     * 单位负责人列表
     *
     * @param dto
     * @return
     */
    @GetMapping("/user/page")
    public ApiResp<List<CompanyUserVo>> companyUserPage(IdPageDTO dto) {
        // Paged the same way as companyPage, but it lists responsible users rather than companies.
        Page<CompanyUserVo> companyUserVoPage = coreUserCompanyService.companyUserPage(dto);
        return ApiResp.respOK(companyUserVoPage.getRecords(), companyUserVoPage.getTotal());
    }
}
