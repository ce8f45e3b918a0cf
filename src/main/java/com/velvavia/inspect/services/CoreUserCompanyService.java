/*
 * Manages the links between users, companies and jobs, stored as CoreUserCompany rows. It pages a
 * company's users with each user's job list attached. It adds one link row per job and
 * soft-deletes every link of a user in a company by setting is_deleted to 1. The other injected
 * services are only handed out through getters here.
 */
package com.velvavia.inspect.services;

import cn.hutool.core.collection.CollUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.inspect.config.mybatis.TQueryWrapper;
import com.velvavia.inspect.mapper.CoreUserCompanyMapper;
import com.velvavia.inspect.pojos.bean.JobBean;
import com.velvavia.inspect.pojos.dao.CoreUser;
import com.velvavia.inspect.pojos.dao.CoreUserCompany;
import com.velvavia.inspect.pojos.dto.CompanyUserIdDTO;
import com.velvavia.inspect.pojos.dto.IdPageDTO;
import com.velvavia.inspect.pojos.dto.UserJobDTO;
import com.velvavia.inspect.pojos.vo.CompanyUserVo;
import com.velvavia.util.config.EncryptConfig;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
public class CoreUserCompanyService extends ServiceImpl<CoreUserCompanyMapper, CoreUserCompany> {
    @Resource
    CoreJobTypeService coreJobTypeService;
    @Resource
    PatrolTaskUserService patrolTaskUserService;
    @Resource
    EncryptConfig encryptConfig;
    @Resource
    @Lazy
    PatrolTaskService patrolTaskService;
    @Resource
    @Lazy
    PatrolCompanyService patrolCompanyService;

    /**
     * Pages the non-deleted users of the company given by the dto id. Grouping by cu.id keeps a
     * user with several job rows to one record. Then one job query runs per record on the page,
     * matching that user, that company and non-deleted links only.
     */
    public Page<CompanyUserVo> companyUserPage(IdPageDTO dto) {
        TQueryWrapper<CoreUser> w = new TQueryWrapper<>();
        w.eq("cuc.company_id", dto.getId()).eq("cu.is_deleted", 0)
                .groupBy("cu.id");
        Page<CompanyUserVo> companyUserVo = getBaseMapper().companyUserPage(dto.pageObj(), w);
        if (CollUtil.isNotEmpty(companyUserVo.getRecords())) {
            for (CompanyUserVo record : companyUserVo.getRecords()) {
                List<JobBean> list = getBaseMapper().getJobName(new QueryWrapper<CoreUserCompany>().eq("cuc.is_deleted", 0)
                        .eq("cuc.user_id", record.getUserId())
                        .eq("cuc.company_id", record.getCompanyId()));
                record.setJobList(list);
            }
        }
        return companyUserVo;
    }

    /**
     * Saves a separate link row for each job id in the dto, all sharing its user and company.
     * Duplicate ids in the list give duplicate rows, and an empty list saves nothing.
     */
    public void addUserJob(UserJobDTO dto) {
        for (String jobId : dto.getJobId()) {
            CoreUserCompany coreUserCompany = new CoreUserCompany();
            coreUserCompany.setJobId(jobId);
            coreUserCompany.setUserId(dto.getUserId());
            coreUserCompany.setCompanyId(dto.getCompanyId());
            this.save(coreUserCompany);
        }
    }

    /**
     * Flags as deleted every link row for this user and company pair, whatever its job and whether
     * or not it is already flagged.
     */
    public void companyUserDeleted(CompanyUserIdDTO dto) {
        this.update(new UpdateWrapper<CoreUserCompany>().eq("user_id", dto.getUserId()).eq("company_id", dto.getCompanyId()).set("is_deleted", 1));
    }

    public CoreJobTypeService getCoreJobTypeService() {
        return coreJobTypeService;
    }


    public PatrolTaskUserService getPatrolTaskUserService() {
        return patrolTaskUserService;
    }

    public EncryptConfig getEncryptConfig() {
        return encryptConfig;
    }


    public PatrolTaskService getPatrolTaskService() {
        return patrolTaskService;
    }

    public PatrolCompanyService getPatrolCompanyService() {
        return patrolCompanyService;
    }
}
