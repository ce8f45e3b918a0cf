/*
 * Creates, updates and soft-deletes patrol process rows, which are ordered by a sort number within
 * a stage. Deleting a process also flags its PatrolSteps rows as deleted.
 */
package com.velvavia.inspect.services;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.core.pojos.dto.IdDTO;
import com.velvavia.inspect.config.mybatis.TQueryWrapper;
import com.velvavia.inspect.mapper.PatrolProcessMapper;
import com.velvavia.inspect.pojos.dao.PatrolProcess;
import com.velvavia.inspect.pojos.dao.PatrolSteps;
import com.velvavia.inspect.pojos.dto.PatrolProcessDTO;
import com.velvavia.util.exception.ApiException;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 巡检流程 服务类
 * </p>
 */
@Service
public class PatrolProcessService extends ServiceImpl<PatrolProcessMapper, PatrolProcess> {

    @Resource
    PatrolStepsService patrolStepsService;

    public void editProcess(PatrolProcessDTO dto) {
        // A sort number must be unique among the non-deleted processes of one stage. A found row
        // raises the error only when its id differs from the dto's id, so an update that keeps its
        // own sort number passes.
        PatrolProcess one = this.getOne(new TQueryWrapper<PatrolProcess>().neNotEmpty("id", dto.getId()).eq("stage_id", dto.getStageId()).eq("is_deleted", 0).eq("sort", dto.getSort()).last("limit 1"));
        if (ObjectUtil.isNotNull(one) && !StrUtil.equals(dto.getId(),one.getId())){
            throw new ApiException("当前序号已存在");
        }
        PatrolProcess patrolProcess = BeanUtil.copyProperties(dto, PatrolProcess.class);
        this.saveOrUpdate(patrolProcess);
    }

    public void deletedProcess(IdDTO dto) {
        // Flags the process, then every step whose process_id matches. Neither update filters on
        // is_deleted, so rows that are already deleted are set again.
        this.update(new UpdateWrapper<PatrolProcess>().eq("id",dto.getId()).set("is_deleted",1));
        patrolStepsService.update(new UpdateWrapper<PatrolSteps>().eq("process_id",dto.getId()).set("is_deleted",1));
    }
}
