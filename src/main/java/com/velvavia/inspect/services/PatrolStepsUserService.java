/*
 * Stores step permission rows; its one method soft-deletes the rows of a single step, job and job
 * type.
 */
package com.velvavia.inspect.services;

import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.inspect.mapper.PatrolStepsUserMapper;
import com.velvavia.inspect.pojos.dao.PatrolStepsUser;
import com.velvavia.inspect.pojos.dto.JobCompanyTypeIdDTO;

import org.springframework.stereotype.Service;

/**
 * 流程权限表服务类
 */
@Service
public class PatrolStepsUserService extends ServiceImpl<PatrolStepsUserMapper, PatrolStepsUser> {

    /**
     * No is_deleted condition is set, so rows that are already flagged are matched too and simply
     * keep is_deleted = 1.
     */
    public void stepUserDeleted(JobCompanyTypeIdDTO dto) {
        this.update(new UpdateWrapper<PatrolStepsUser>().eq("steps_id",dto.getStepsId()).eq("job_id",dto.getJobId()).eq("job_type_id",dto.getJobTypeId()).set("is_deleted",1));
    }
}
