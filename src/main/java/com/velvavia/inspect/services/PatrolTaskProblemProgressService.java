/*
 * Records the review outcome of one rectification submission.
 */
package com.velvavia.inspect.services;

import cn.hutool.core.lang.Validator;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.inspect.mapper.PatrolTaskProblemProgressMapper;
import com.velvavia.inspect.pojos.dao.PatrolTaskProblemProgress;
import com.velvavia.inspect.pojos.dto.ProblemProgressExamineDTO;

import org.springframework.stereotype.Service;

/**
 * 整改任务，每次整改提交记录表服务类
 */
@Service
public class PatrolTaskProblemProgressService extends ServiceImpl<PatrolTaskProblemProgressMapper, PatrolTaskProblemProgress> {

    public void examineProblemProgress(ProblemProgressExamineDTO dto) {
        // Status 2 requires a reason; an empty reason fails validation with 请输入审核未通过原因 before
        // anything is written.
        if (2 == dto.getExamineStatus()) {
            Validator.validateNotEmpty(dto.getExamineReason(), "请输入审核未通过原因");
        }
        // A fresh entity carrying only the id, status and reason is passed to updateById, so the
        // row is located by id.
        PatrolTaskProblemProgress patrolTaskProblemProgress = new PatrolTaskProblemProgress();
        patrolTaskProblemProgress.setId(dto.getId());
        patrolTaskProblemProgress.setExamineStatus(dto.getExamineStatus());
        patrolTaskProblemProgress.setExamineReason(dto.getExamineReason());
        this.updateById(patrolTaskProblemProgress);
    }
}
