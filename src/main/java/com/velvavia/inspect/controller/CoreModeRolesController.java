/*
 * Serves /menu/roles endpoints for roles and for the users bound to two fixed roles. Role listing
 * is paged through the service and answered with records plus total, and role edits copy the DTO
 * onto CoreModeRoles and saveOrUpdate it. The user endpoints come in two parallel sets that call
 * the same CoreRolesUserService methods and differ only in the role code passed: "1" for
 * inspection staff and "3" for responsible persons.
 */
package com.velvavia.inspect.controller;

import cn.hutool.core.bean.BeanUtil;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.core.pojos.dto.IdDTO;
import com.velvavia.core.pojos.dto.PageDTO;
import com.velvavia.inspect.pojos.dao.CoreModeRoles;
import com.velvavia.inspect.pojos.dao.CoreUser;
import com.velvavia.inspect.pojos.dto.CoreModeRolesEditDTO;
import com.velvavia.inspect.pojos.dto.UserDTO;
import com.velvavia.inspect.services.CoreModeRolesService;
import com.velvavia.inspect.services.CoreRolesUserService;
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
@RequestMapping("/menu/roles")
@Api(value = "角色管理")
public class CoreModeRolesController {

    @Resource
    CoreModeRolesService coreModeRolesService;

    @Resource
    CoreRolesUserService coreRolesUserService;

    /**
     * 获取角色列表
     */
    @GetMapping("/list")
    public ApiResp<List<CoreModeRoles>> rolesList(PageDTO dto) {

        Page<CoreModeRoles> page = coreModeRolesService.rolesList(dto);
        // Records and the total are both returned so the client can build page controls.
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }

    /**
     * 删除角色
     */
    @PostMapping("/del")
    public ApiResp<String> rolesDel(@RequestBody @Valid IdDTO dto) {
        coreModeRolesService.rolesDel(dto);
        return ApiResp.respOK("");
    }

    /**
     * 角色编辑
     */
    @PostMapping("/edit")
    public ApiResp<String> rolesEdit(@RequestBody @Valid CoreModeRolesEditDTO dto) {
        // Only properties whose names match are copied; the presence of an id decides between
        // update and insert.
        CoreModeRoles coreModeRoles = BeanUtil.copyProperties(dto, CoreModeRoles.class);
        coreModeRolesService.saveOrUpdate(coreModeRoles);
        return ApiResp.respOK("");
    }

    /**
     * 角色-用户-巡检列表 角色：1
     */
    @GetMapping("/user/list")
    public ApiResp<List<CoreUser>> rolesUserList(PageDTO dto) {
        // Role code "1" selects inspection users; the delete and edit endpoints below must pass
        // the same code.
        Page<CoreUser> page = coreRolesUserService.rolesUserList(dto, "1");
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }

    /**
     * 角色-用户-巡检删除
     */
    @PostMapping("/user/del")
    public ApiResp<String> rolesUserDel(@RequestBody @Valid IdDTO dto) {
        // The removal is scoped to role "1" for the id given.
        coreRolesUserService.rolesUserDel(dto, "1");
        return ApiResp.respOK("");
    }

    /**
     * 角色-用户-巡检编辑
     */
    @PostMapping("/user/edit")
    public ApiResp<String> rolesUserEdit(@RequestBody @Valid UserDTO dto) {
        // The edit applies under role "1", so a user saved here belongs to the inspection set.
        coreRolesUserService.rolesUserEdit(dto, "1");
        return ApiResp.respOK("");
    }

    /**
     * 角色-用户-责任人列表 角色：3
     */
    @GetMapping("/user/leader/list")
    public ApiResp<List<CoreUser>> leaderList(PageDTO dto) {
        // Role code "3" selects responsible persons; changing it here means changing it in
        // leaderDel and leaderEdit too.
        Page<CoreUser> page = coreRolesUserService.rolesUserList(dto, "3");
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }

    /**
     * 角色-用户-责任人删除
     */
    @PostMapping("/user/leader/del")
    public ApiResp<String> leaderDel(@RequestBody @Valid IdDTO dto) {
        // Same service call as rolesUserDel, scoped to role "3".
        coreRolesUserService.rolesUserDel(dto, "3");
        return ApiResp.respOK("");
    }

    /**
     * 角色-用户-责任人编辑
     */
    @PostMapping("/user/leader/edit")
    public ApiResp<String> leaderEdit(@RequestBody @Valid UserDTO dto) {
        // Same service call as rolesUserEdit, scoped to role "3".
        coreRolesUserService.rolesUserEdit(dto, "3");
        return ApiResp.respOK("");
    }

}
