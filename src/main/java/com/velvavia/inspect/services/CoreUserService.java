/*
 * Handles user accounts: login lookup by user number with a password check, create or update under
 * a one-number-per-user rule, paged listings, the logged-in user's info, and soft deletion. New
 * users get an initial password taken from configuration. Deletion only sets is_deleted, and the
 * login, uniqueness and list queries filter on is_deleted = 0, so deleted users stay in the table
 * but drop out of those results.
 */
package com.velvavia.inspect.services;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.core.pojos.dto.PageDTO;
import com.velvavia.core.service.TsServiceBase;
import com.velvavia.inspect.mapper.CoreUserMapper;
import com.velvavia.inspect.mapper.PatrolTaskUserMapper;
import com.velvavia.inspect.pojos.dao.CoreRolesUser;
import com.velvavia.inspect.pojos.dao.CoreUser;
import com.velvavia.inspect.pojos.dao.PatrolTaskUser;
import com.velvavia.inspect.pojos.dto.CoreUserDTO;
import com.velvavia.inspect.pojos.dto.UserIdDTO;
import com.velvavia.inspect.pojos.vo.CoreUserVo;
import com.velvavia.inspect.pojos.vo.LoginUserInfoVo;
import com.velvavia.inspect.pojos.vo.UserTaskJobVo;
import com.velvavia.util.config.EncryptConfig;
import com.velvavia.util.config.GlobalConfig;
import com.velvavia.util.exception.ApiException;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class CoreUserService extends TsServiceBase<CoreUserMapper, CoreUser> {



    @Resource
    GlobalConfig globalConfig;
    @Resource
    EncryptConfig encryptConfig;
    /**
     * Plain password given to every newly created user, read from the inspect.init-password
     * property.
     */
    @Value("${inspect.init-password}")
    String initPassword;
    @Resource
    CoreRolesUserService coreRolesUserService;
    @Resource
    PatrolTaskUserMapper patrolTaskUserMapper;

    /**
     * Takes the first non-deleted user with this number and passes the given password and the
     * stored passwd to passwdVerify. An unknown number or an empty password returns null without
     * any check.
     */
    public CoreUser userLogin(String userNo, String passwd) {
        CoreUser coreUser = this.getOne(new QueryWrapper<CoreUser>().eq("is_deleted", 0).eq("no", userNo).last("limit 1"));
        if (!ObjectUtil.isEmpty(coreUser) && !StrUtil.isEmpty(passwd)) {
            encryptConfig.passwdVerify(passwd, coreUser.getPasswd());
        } else {
            coreUser = null;
        }
        return coreUser;
    }
    public CoreUser edit(CoreUserDTO dto) {
        // Looks for another non-deleted user with the same number. When the dto carries an id, the
        // ne condition leaves that row out, so an update that keeps its own number passes. A new
        // user with a number already in use is rejected.
        CoreUser one = this.getOne(new QueryWrapper<CoreUser>().eq("is_deleted", 0).eq("no", dto.getNo()).ne(StrUtil.isNotEmpty(dto.getId()), "id", dto.getId()));
        if (ObjectUtil.isNotNull(one)) {
            throw new ApiException("存在相同工号的人员,请核对!");
        }
        CoreUser coreUser = BeanUtil.copyProperties(dto, CoreUser.class);
        // An empty id marks a new user, whose passwd is built by passwdCreate from the configured
        // initial password and an empty second argument.
        if (StrUtil.isEmpty(dto.getId())) {
            coreUser.setPasswd(encryptConfig.passwdCreate(initPassword,""));
        }
        this.saveOrUpdate(coreUser);
        return coreUser;
    }

    /**
     * Any non-null sort, whatever its value, orders by jobLevel descending and attaches each row's
     * task-job list with one extra query per user. A null sort returns the plain page. Both
     * branches leave out the user numbered 900003 and apply the dto's like search on name and
     * number.
     */
    public Page<CoreUserVo> getUserList(PageDTO dto,Integer sort){
        QueryWrapper<CoreUser> wrapper = new QueryWrapper<>();
        if (sort != null){
            wrapper.eq("cu.is_deleted",0).ne("no","900003").groupBy("cu.id")
                    .orderByDesc("jobLevel");
            dto.likeColumns(wrapper, "cu.name","cu.no");
            Page<CoreUserVo> page = this.getBaseMapper().page(dto.pageObj(), wrapper);
            for (CoreUserVo record : page.getRecords()) {
                List<UserTaskJobVo> userTaskJob = patrolTaskUserMapper.getUserTaskJob(new QueryWrapper<PatrolTaskUser>().eq("ptu.is_deleted", 0).eq("ptu.user_id", record.getId()));
                record.setTaskJobList(userTaskJob);
            }
            return page;
        }else{
            wrapper.eq("cu.is_deleted",0).ne("cu.no","900003").groupBy("cu.id");
            dto.likeColumns(wrapper, "cu.name","cu.no");
            return this.getBaseMapper().page(dto.pageObj(), wrapper);
        }

    }

    /**
     * Throws ApiException with code 103 when the id matches no row, deleted or not. jump is 1 when
     * the user has at least one non-deleted role link, and 0 otherwise.
     */
    public LoginUserInfoVo getInfo(String userId) {
        CoreUser byId = this.getById(userId);
        if (byId == null) {
            throw new ApiException(103, "没有当前登录用户");
        }
        LoginUserInfoVo loginUserInfoVo = BeanUtil.copyProperties(byId, LoginUserInfoVo.class);
        loginUserInfoVo.setJump(0);
        List<CoreRolesUser> list = coreRolesUserService.list(new LambdaQueryWrapper<CoreRolesUser>().eq(CoreRolesUser::getIsDeleted, 0).eq(CoreRolesUser::getUserId, userId));
        if (CollUtil.isNotEmpty(list)) {
            loginUserInfoVo.setJump(1);
        }
        return loginUserInfoVo;
    }

    /**
     * Only the user row is flagged. Company links and role links of the user are left as they are.
     */
    public void deleted(UserIdDTO dto) {
        this.update(new LambdaUpdateWrapper<CoreUser>().eq(CoreUser::getId, dto.getUserId()).set(CoreUser::getIsDeleted, 1));
    }

}
