/*
 * Serves user endpoints under /user: the current user's own profile, editing, a paged listing and
 * deletion. Each handler passes its input straight to the injected CoreUserService and wraps the
 * result in ApiResp. Only userInfo reads anything itself: the caller's id from TsTokenConfig.
 */
package com.velvavia.inspect.controller;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.core.pojos.dto.PageDTO;
import com.velvavia.inspect.pojos.dto.CoreUserDTO;
import com.velvavia.inspect.pojos.dto.UserIdDTO;
import com.velvavia.inspect.pojos.vo.CoreUserVo;
import com.velvavia.inspect.pojos.vo.LoginUserInfoVo;
import com.velvavia.inspect.services.CoreUserService;
import com.velvavia.login.config.token.TsTokenConfig;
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
 * 用户管理
 *
 */
@RestController
@RequestMapping("/user")
@Api("用户管理")
public class CoreUserController {

    @Resource
    CoreUserService coreUserService;

    /**
     * 当前用户信息
     *
     * @return
     */
    @GetMapping("/info")
    public ApiResp<LoginUserInfoVo> userInfo() {
        // The id comes from the token context of the current request, not from a parameter, so
        // this endpoint only ever returns the caller's own info.
        String userId = TsTokenConfig.get().getId();
        LoginUserInfoVo info = coreUserService.getInfo(userId);
        return ApiResp.respOK(info);
    }

    /**
     * 维护用户信息
     */
    @PostMapping("/edit")
    public ApiResp<String> edit(@RequestBody @Valid CoreUserDTO dto) {
        // The response body carries no data; success is signalled by respOK with an empty string.
        coreUserService.edit(dto);
        return ApiResp.respOK("");
    }

    /**
     * 查询用户信息
     *
     * @param dto
     * @param sort
     * @return
     */
    @GetMapping("/page")
    public ApiResp<List<CoreUserVo>> page(PageDTO dto, Integer sort) {
        Page<CoreUserVo> userList = coreUserService.getUserList(dto, sort);
        // Only the current page's records go in the body, and the total across all pages travels
        // beside them, e.g. 10 records with a total of 57.
        return ApiResp.respOK(userList.getRecords(), userList.getTotal());
    }

    @PostMapping("/deleted")
    public ApiResp<String> deleted(@RequestBody UserIdDTO dto) {
        coreUserService.deleted(dto);
        return ApiResp.respOK("");
    }
}
