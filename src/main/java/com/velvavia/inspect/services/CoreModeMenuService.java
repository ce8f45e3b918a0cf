/*
 * Soft-deletes menu rows by id; all other operations are the generic MyBatis-Plus ones.
 */
package com.velvavia.inspect.services;

import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.core.pojos.DaoBase;
import com.velvavia.core.pojos.dto.IdDTO;
import com.velvavia.inspect.mapper.CoreModeMenuMapper;
import com.velvavia.inspect.pojos.dao.CoreModeMenu;

import org.springframework.stereotype.Service;

@Service
public class CoreModeMenuService extends ServiceImpl<CoreModeMenuMapper, CoreModeMenu> {
    /**
     * Sets is_deleted to 1 on the row with the given id; an unknown id updates no rows and raises
     * nothing.
     */
    public void menuDel(IdDTO dto) {
        LambdaUpdateWrapper<CoreModeMenu> menuUpdateWrapper = new LambdaUpdateWrapper<CoreModeMenu>();
        menuUpdateWrapper.eq(DaoBase::getId, dto.getId());
        menuUpdateWrapper.set(DaoBase::getIsDeleted, 1);
        this.update(menuUpdateWrapper);
    }
}
