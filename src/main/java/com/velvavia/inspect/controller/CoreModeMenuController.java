/*
 * Serves /menu endpoints for menus and for the links between roles and menus. The menu list is
 * queried here directly, while deletion and every role-menu operation go through the services.
 * Menu edits copy the DTO onto a CoreModeMenu and saveOrUpdate it. The related list is scoped to
 * the user id held in the current token.
 */
package com.velvavia.inspect.controller;

import cn.hutool.core.bean.BeanUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.velvavia.core.pojos.DaoBase;
import com.velvavia.core.pojos.dto.IdDTO;
import com.velvavia.inspect.pojos.dao.CoreModeMenu;
import com.velvavia.inspect.pojos.dto.CoreMenuEditDTO;
import com.velvavia.inspect.pojos.dto.CoreRolesMenuEditDTO;
import com.velvavia.inspect.pojos.vo.CoreMenuRolesListVo;
import com.velvavia.inspect.services.CoreModeMenuService;
import com.velvavia.inspect.services.CoreRolesUserService;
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

@RestController
@RequestMapping("/menu")
@Api(value = "模块_菜单")
public class CoreModeMenuController {

    @Resource
    CoreModeMenuService coreModeMenuService;

    @Resource
    CoreRolesUserService coreRolesUserService;

    /**
     * 获取菜单列表
     */
    @GetMapping("/list")
    public ApiResp<List<CoreModeMenu>> menuList() {
        LambdaQueryWrapper<CoreModeMenu> wrapper = new LambdaQueryWrapper<>();
        // Only rows with is_deleted = 0 are listed, unpaged, newest creation time first.
        wrapper.eq(DaoBase::getIsDeleted, 0);
        wrapper.orderByDesc(DaoBase::getCreateTime);
        return ApiResp.respOK(coreModeMenuService.list(wrapper));
    }


    /**
     * 删除菜单
     */
    @PostMapping("/del")
    public ApiResp<String> menuDel(@RequestBody @Valid IdDTO dto) {
        // Deletion is delegated to menuDel rather than done as an inline soft delete.
        coreModeMenuService.menuDel(dto);
        return ApiResp.respOK("");
    }

    /**
     * 添加菜单
     */
    @PostMapping("/edit")
    public ApiResp<String> menuEdit(@RequestBody @Valid CoreMenuEditDTO dto) {
        // With an id in the DTO the matching menu is updated; without one a new menu is inserted.
        CoreModeMenu coreModeMenu = BeanUtil.copyProperties(dto, CoreModeMenu.class);
        coreModeMenuService.saveOrUpdate(coreModeMenu);
        return ApiResp.respOK("");
    }

    /**
     * 获取当前用户所有的角色和菜单
     */
    @GetMapping("/related/list")
    public ApiResp<List<CoreMenuRolesListVo>> relatedMenuList() {
        // The user id is read from TsTokenConfig's current token, not from request parameters, so
        // callers cannot ask about another user.
        String userId = TsTokenConfig.get().getId();
        List<CoreMenuRolesListVo> coreMenuRolesListVos = coreRolesUserService.relatedMenuList(userId);
        return ApiResp.respOK(coreMenuRolesListVos);
    }


    /**
     * 删除角色关联菜单
     */
    @PostMapping("/related/del")
    public ApiResp<String> relatedMenuDel(@RequestBody @Valid IdDTO dto) {
        // The id identifies the role-menu link to remove, and the service performs the removal.
        coreRolesUserService.relatedMenuDel(dto);
        return ApiResp.respOK("");
    }

    /**
     * 编辑角色关联菜单
     */
    @PostMapping("/related/edit")
    public ApiResp<String> relatedMenuEdit(@RequestBody @Valid CoreRolesMenuEditDTO dto) {
        // The service receives the whole validated DTO and applies the link changes.
        coreRolesUserService.relatedMenuEdit(dto);
        return ApiResp.respOK("");
    }

}
