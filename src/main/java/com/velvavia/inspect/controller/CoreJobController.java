/*
 * Exposes REST endpoints under /jobs for maintaining job-linked users and user types, delegating
 * to CoreJobUserService and CoreJobTypeService. Edit endpoints copy the validated DTO onto the
 * entity and call saveOrUpdate, so the copied id decides between insert and update. Delete
 * endpoints soft-delete by setting is_deleted from 0 to 1. Listing and job-level user edits are
 * handed to service methods, and each success answers with ApiResp.respOK.
 */
package com.velvavia.inspect.controller;

import cn.hutool.core.bean.BeanUtil;

import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.velvavia.core.pojos.dao.CoreConfigEnum;
import com.velvavia.core.pojos.dao.CoreJobUser;
import com.velvavia.core.pojos.dto.IdDTO;
import com.velvavia.core.pojos.dto.PageDTO;
import com.velvavia.inspect.pojos.dao.CoreJobType;
import com.velvavia.inspect.pojos.dto.CoreJobEditDTO;
import com.velvavia.inspect.pojos.dto.CoreJobTypeEditDTO;
import com.velvavia.inspect.pojos.dto.JobCompanyUserDTO;
import com.velvavia.inspect.pojos.dto.JobTypeDTO;
import com.velvavia.inspect.pojos.vo.CoreJobPageVo;
import com.velvavia.inspect.pojos.vo.CoreJobTypeListVo;
import com.velvavia.inspect.services.CoreJobTypeService;
import com.velvavia.inspect.services.CoreJobUserService;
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

@RestController
@RequestMapping("/jobs")
@Api(value = "职位单位用户管理")
public class CoreJobController {

    @Resource
    CoreJobUserService coreJobUserService;

    @Resource
    CoreJobTypeService coreJobTypeService;

    /**
     * 添加巡检人员
     */
    @PostMapping("/edit")
    public ApiResp<String> edit(@RequestBody @Valid JobCompanyUserDTO dto) {
        // Only properties with matching names are copied from JobCompanyUserDTO to CoreJobUser, so
        // renaming a field on either side silently drops it.
        CoreJobUser coreJobUser = BeanUtil.copyProperties(dto, CoreJobUser.class);
        coreJobUserService.saveOrUpdate(coreJobUser);
        return ApiResp.respOK("");
    }

    /**
     * 删除巡检人员
     */
    @PostMapping("/deleted")
    public ApiResp<String> deleted(@RequestBody @Valid IdDTO dto) {
        // The is_deleted = 0 condition means an unknown or already deleted id updates no row yet
        // still returns success.
        coreJobUserService.update(new UpdateWrapper<CoreJobUser>().eq("is_deleted", 0).eq("id", dto.getId()).set("is_deleted", 1));
        return ApiResp.respOK("");
    }

    /**
     * 用户类型列表
     */
    @GetMapping("/type/list")
    public ApiResp<List<CoreJobTypeListVo>> typeList(JobTypeDTO dto) {

        // Only the type field of the query DTO is used as the filter.
        List<CoreJobTypeListVo> coreJobTypeListVos = coreJobTypeService.typeList(dto.getType());

        return ApiResp.respOK(coreJobTypeListVos);
    }

    /**
     * 用户类型添加
     */
    @PostMapping("/type/edit")
    public ApiResp<String> typeEdit(@RequestBody @Valid CoreJobTypeEditDTO dto) {
        // Insert or update is decided by whether the DTO carried an id that saveOrUpdate can
        // match.
        CoreJobType coreJobType = BeanUtil.copyProperties(dto, CoreJobType.class);
        coreJobTypeService.saveOrUpdate(coreJobType);
        return ApiResp.respOK("");
    }


    /**
     * 用户类型删除
     */
    @PostMapping("/type/del")
    public ApiResp<String> typeDel(@RequestBody @Valid IdDTO dto) {
        // Same soft-delete pattern as for job users: only a row with is_deleted = 0 and this id is
        // flipped to 1.
        coreJobTypeService.update(new UpdateWrapper<CoreJobType>().eq("is_deleted", 0).eq("id", dto.getId())
                .set("is_deleted", 1));
        return ApiResp.respOK("");
    }

    /**
     * 获取职位下用户列表
     */
    @GetMapping("/job/page")
    public ApiResp<List<CoreJobPageVo>> jobPage(PageDTO dto) {

        // The whole PageDTO is passed on, but only the list is returned, without a total count.
        List<CoreJobPageVo> coreJobPageVos = coreJobTypeService.jobPage(dto);
        return ApiResp.respOK(coreJobPageVos);
    }


    /**
     * 编辑职位下用户
     */
    @PostMapping("/job/edit")
    public ApiResp<String> jobEdit(@RequestBody @Valid CoreJobEditDTO dto) {
        // Editing job users is left entirely to the service method.
        coreJobTypeService.jobEdit(dto);
        return ApiResp.respOK("");
    }

    /**
     * 删除职位下用户
     */
    @PostMapping("/job/del")
    public ApiResp<String> jobDel(@RequestBody @Valid IdDTO dto) {
        // Removal is done by the service method; the controller only forwards the id.
        coreJobTypeService.jobDel(dto);
        return ApiResp.respOK("");
    }

    /**
     * 获取职位类型列表
     */
    @GetMapping("/types")
    public ApiResp<List<CoreConfigEnum>> getJobTypeList() {
        // Job types come back as config enum entries supplied by the service.
        List<CoreConfigEnum> coreConfigEnums = coreJobTypeService.getJobTypeList();
        return ApiResp.respOK(coreConfigEnums);
    }

}
