/*
 * Saves step warning settings as one record per job in a comma-separated job list.
 */
package com.velvavia.inspect.services;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.inspect.mapper.PatrolStepsWarnMapper;
import com.velvavia.inspect.pojos.dao.PatrolStepsWarn;
import com.velvavia.inspect.pojos.dto.RemindDTO;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 步骤任务警告表服务类
 */
@Service
public class PatrolStepsWarnService extends ServiceImpl<PatrolStepsWarnMapper, PatrolStepsWarn> {


    /**
     * For a new setting (no id in the DTO), any undeleted warning with the same job, type and step
     * is soft-deleted first, so each job keeps one live warning of that type per step. For
     * example, jobIds "a,b" saves two records.
     */
    public void editRemind(RemindDTO dto) {
        List<String> jobIds = StrUtil.split(dto.getJobIds(), ",");
        for (String jobId : jobIds) {
            PatrolStepsWarn warn = BeanUtil.copyProperties(dto, PatrolStepsWarn.class);
            if (StrUtil.isEmpty(dto.getId())){
                PatrolStepsWarn one = this.getOne(new QueryWrapper<PatrolStepsWarn>().eq("is_deleted", 0).eq("job_id", jobId).eq("type",dto.getType()).eq("steps_id",dto.getStepsId()));
                if  (ObjectUtil.isNotEmpty(one)){
                    one.setIsDeleted(1);
                    this.updateById(one);
                    warn.setTriggerDays(dto.getTriggerDays());
                }
            }
            // Each copy is bound to its own job before saving, so one DTO fans out into one record
            // per listed job.
            warn.setJobId(jobId);
            this.saveOrUpdate(warn);
        }
    }
}
