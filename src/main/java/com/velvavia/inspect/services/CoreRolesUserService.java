/*
 * Manages links from users to roles and from roles to menus, all kept as rows with an is_deleted
 * flag. relatedMenuList walks from a user to the user's roles, then to their menu links, then to
 * each menu's details, and returns menus ordered by their sort value. Removing a link sets
 * is_deleted to 1. relatedMenuEdit replaces a role's whole menu set, while rolesUserEdit only adds
 * user links that are not already live.
 */
package com.velvavia.inspect.services;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.core.pojos.DaoBase;
import com.velvavia.core.pojos.dto.IdDTO;
import com.velvavia.core.pojos.dto.PageDTO;
import com.velvavia.inspect.config.mybatis.TQueryWrapper;
import com.velvavia.inspect.mapper.CoreRolesUserMapper;
import com.velvavia.inspect.pojos.dao.CoreModeMenu;
import com.velvavia.inspect.pojos.dao.CoreRolesMenu;
import com.velvavia.inspect.pojos.dao.CoreRolesUser;
import com.velvavia.inspect.pojos.dao.CoreUser;
import com.velvavia.inspect.pojos.dto.CoreRolesMenuEditDTO;
import com.velvavia.inspect.pojos.dto.UserDTO;
import com.velvavia.inspect.pojos.vo.CoreMenuRolesListVo;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class CoreRolesUserService extends ServiceImpl<CoreRolesUserMapper, CoreRolesUser> {

    @Resource
    CoreRolesMenuService coreRolesMenuService;

    @Resource
    CoreModeMenuService coreModeMenuService;

    //用户或资质关联菜单
    public List<CoreMenuRolesListVo> relatedMenuList(String userId) {
        // Only the user's live role links count; a user with none gets an empty list before any
        // menu query runs.
        List<CoreRolesUser> coreRolesUsers = this.list(new LambdaQueryWrapper<CoreRolesUser>()
                .eq(DaoBase::getIsDeleted, 0)
                .eq(CoreRolesUser::getUserId, userId));
        List<CoreMenuRolesListVo> coreMenuRolesListVos = new ArrayList<>();
        if (CollUtil.isEmpty(coreRolesUsers)) {
            return coreMenuRolesListVos;
        }
        LambdaQueryWrapper<CoreRolesMenu> rolesMenuLambdaQueryWrapper = new LambdaQueryWrapper<>();
        rolesMenuLambdaQueryWrapper.eq(DaoBase::getIsDeleted, 0);
        // CollUtil.map with ignoreNull true drops null role ids. A menu appears once per matching
        // link row, so a menu granted by two of the user's roles is listed twice.
        rolesMenuLambdaQueryWrapper.in(CoreRolesMenu::getRolesId, CollUtil.map(coreRolesUsers, CoreRolesUser::getRolesId, true));
        rolesMenuLambdaQueryWrapper.orderByDesc(CoreRolesMenu::getCreateTime);
        List<CoreRolesMenu> coreRolesMenus = coreRolesMenuService.list(rolesMenuLambdaQueryWrapper);
        coreMenuRolesListVos = BeanUtil.copyToList(coreRolesMenus, CoreMenuRolesListVo.class);
        coreMenuRolesListVos.forEach(c -> {
            // One lookup per link; when the menu is not found, name, path and sort stay unset on
            // that entry.
            CoreModeMenu coreModeMenu = coreModeMenuService.getById(c.getMenuId());
            if (ObjectUtil.isNotEmpty(coreModeMenu)) {
                c.setMenuName(coreModeMenu.getName());
                c.setPath(coreModeMenu.getPath());
                c.setSort(coreModeMenu.getSort());
            }
        });
        // This re-sort overrides the create_time order; a null sort, as from a missing menu, goes
        // last.
        return coreMenuRolesListVos.stream().sorted(Comparator.comparing(CoreMenuRolesListVo::getSort, Comparator.nullsLast(Comparator.naturalOrder()))).collect(Collectors.toList());
    }


    /**
     * Removes one role-menu link by the link's own id, not by role or menu id.
     */
    public void relatedMenuDel(IdDTO dto) {
        LambdaUpdateWrapper<CoreRolesMenu> updateWrapper = new LambdaUpdateWrapper<>();
        updateWrapper.eq(DaoBase::getId, dto.getId());
        updateWrapper.set(DaoBase::getIsDeleted, 1);

        coreRolesMenuService.update(updateWrapper);
    }

    public void relatedMenuEdit (CoreRolesMenuEditDTO dto){
        LambdaUpdateWrapper<CoreRolesMenu> updateWrapper = new LambdaUpdateWrapper<>();
        // Every link of the role, live or already deleted, is soft-deleted before the new set is
        // written, so menus left out of the DTO lose their link.
        updateWrapper.eq(CoreRolesMenu::getRolesId, dto.getRolesId());
        updateWrapper.set(DaoBase::getIsDeleted, 1);
        coreRolesMenuService.update(null, updateWrapper);
        // Example: menu ids [m1, m2, m1] become [m1, m2] in first-seen order, so two link rows are
        // inserted; an empty list leaves the role with no live menus.
        List<String> menuIds = CollUtil.distinct(dto.getMenuIds());
        for (String menuId : menuIds) {
            CoreRolesMenu coreRolesMenu = new CoreRolesMenu();
            coreRolesMenu.setRolesId(dto.getRolesId());
            coreRolesMenu.setMenuId(menuId);
            coreRolesMenuService.save(coreRolesMenu);
        }
    }

    //资质关联人
    public Page<CoreUser> rolesUserList(PageDTO dto, String rolesId) {
        // Conditions use the cru and cu aliases, which the mapper's rolesUserList query has to
        // define, and the keyword filters on cu.name.
        QueryWrapper<CoreRolesUser> qw = new TQueryWrapper<>();
        qw.eq("cru.roles_id", rolesId);
        qw.eq("cru.is_deleted", 0);
        qw.orderByDesc("cru.create_time");
        dto.likeColumns(qw, "cu.name");
        // Rows come back as CoreUser records, although the filter is on role links.
        return baseMapper.rolesUserList(dto.pageObj(), qw);
    }

    //用户与指定资质取消关联
    public void rolesUserDel(IdDTO dto, String rolesId) {
        LambdaUpdateWrapper<CoreRolesUser> rolesUserUpdateWrapper = new LambdaUpdateWrapper<CoreRolesUser>();
        // The DTO's id is a user id here, not a link id; every link between that user and the role
        // is soft-deleted.
        rolesUserUpdateWrapper.eq(CoreRolesUser::getUserId, dto.getId());
        rolesUserUpdateWrapper.eq(CoreRolesUser::getRolesId, rolesId);
        rolesUserUpdateWrapper.set(DaoBase::getIsDeleted, 1);
        this.update(rolesUserUpdateWrapper);
    }

    //用户与指定资质关联
    public void rolesUserEdit(UserDTO dto, String rolesId) {
        // userIds must not be null, because the loop iterates it directly.
        List<String> userIds = dto.getUserIds();
        for (String userId : userIds) {
            // A live link for the pair is looked up before saving, so repeated ids or repeated
            // calls add no second live row; for example, ids [u1, u1] insert one row, because the
            // second pass finds the first.
            CoreRolesUser coreRolesUsers = this.getOne(new QueryWrapper<CoreRolesUser>().eq("is_deleted", 0).eq("user_id", userId).eq("roles_id", rolesId));
            if (ObjectUtil.isNull(coreRolesUsers)) {
                CoreRolesUser coreRolesUser = new CoreRolesUser();
                coreRolesUser.setRolesId(rolesId);
                coreRolesUser.setUserId(userId);
                this.save(coreRolesUser);
            }
        }
    }

}
