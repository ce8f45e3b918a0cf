/*
 * Pages and soft-deletes role rows. Lists show only rows with is_deleted = 0, newest first by
 * create time, and deletion sets is_deleted to 1 instead of removing the row.
 */
package com.velvavia.inspect.services;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.core.pojos.DaoBase;
import com.velvavia.core.pojos.dto.IdDTO;
import com.velvavia.core.pojos.dto.PageDTO;
import com.velvavia.inspect.config.mybatis.TLambdaQueryWrapper;
import com.velvavia.inspect.mapper.CoreModeRolesMapper;
import com.velvavia.inspect.pojos.dao.CoreModeRoles;

import org.springframework.stereotype.Service;

@Service
public class CoreModeRolesService extends ServiceImpl<CoreModeRolesMapper, CoreModeRoles> {

    //资质与的增删改查
    public Page<CoreModeRoles> rolesList(PageDTO dto) {
        // The keyword match on name comes from the project's TLambdaQueryWrapper; the deletion
        // filter and ordering are added to the same wrapper afterward.
        LambdaQueryWrapper<CoreModeRoles> qw = new TLambdaQueryWrapper<CoreModeRoles>()
                .likeColumns(dto, CoreModeRoles::getName);
        qw.eq(DaoBase::getIsDeleted, 0);
        qw.orderByDesc(CoreModeRoles::getCreateTime);
        return this.page(dto.pageObj(), qw);
    }

    /**
     * Only the role row is marked deleted; its user links and menu links are not touched here and
     * stay live.
     */
    public void rolesDel(IdDTO dto) {
        LambdaUpdateWrapper<CoreModeRoles> roleUpdateWrapper = new LambdaUpdateWrapper<CoreModeRoles>();
        roleUpdateWrapper.eq(DaoBase::getId, dto.getId());
        roleUpdateWrapper.set(DaoBase::getIsDeleted, 1);
        this.update(roleUpdateWrapper);
    }

}
