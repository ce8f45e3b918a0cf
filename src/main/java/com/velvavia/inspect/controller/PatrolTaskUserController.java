/*
 * Exposes REST endpoints under /task/user for listing, deleting and editing the users attached to
 * a patrol task. Each handler validates its input with @Valid, delegates to PatrolTaskUserService
 * and wraps the outcome in ApiResp.
 */
package com.velvavia.inspect.controller;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.core.pojos.dto.IdDTO;
import com.velvavia.inspect.pojos.dto.PatrolTaskUserByTypeDTO;
import com.velvavia.inspect.pojos.dto.PatrolTaskUserEditDTO;
import com.velvavia.inspect.pojos.vo.PatrolTaskUserPageVo;
import com.velvavia.inspect.services.PatrolTaskUserService;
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
@RequestMapping("/task/user")
@Api(value = "巡查任务-用户（巡察，巡察办，被巡）")
public class PatrolTaskUserController {

    /**
     * The only collaborator. All three endpoints hand their validated DTO to it unchanged.
     */
    @Resource
    PatrolTaskUserService patrolTaskUserService;

    /**
     * 巡察任务-用户-列表
     */
    @GetMapping("/page")
    public ApiResp<List<PatrolTaskUserPageVo>> taskUserPage(@Valid PatrolTaskUserByTypeDTO dto) {
        // The service returns a MyBatis-Plus Page, but only the current page's records and the
        // overall total are passed on. Paging fields such as current page and size are not echoed
        // back.
        Page<PatrolTaskUserPageVo> page = patrolTaskUserService.taskUserPage(dto);
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }

    /**
     * 删除用户-id
     */
    @PostMapping("/del")
    public ApiResp<String> taskUserDel(@RequestBody @Valid IdDTO dto) {
        // The deletion happens entirely in the service. The controller answers with an
        // empty-string payload once the call returns without throwing.
        patrolTaskUserService.taskUserDel(dto);
        return ApiResp.respOK("");
    }

    /**
     * 编辑
     */
    @PostMapping("/edit")
    public ApiResp<String> taskUserEdit(@RequestBody @Valid PatrolTaskUserEditDTO dto) {
        // Same pattern as delete: the service applies the edit and the response data is just an
        // empty string.
        patrolTaskUserService.taskUserEdit(dto);
        return ApiResp.respOK("");
    }
}
