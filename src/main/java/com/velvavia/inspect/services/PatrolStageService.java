/*
 * Maintains patrol stages: it soft-deletes a stage together with its processes and their steps,
 * saves a stage after checking that its sort number is free, and lists stages with their
 * processes. Deletion and listing both reach processes through PatrolProcessService by stage_id,
 * and deletion also flags steps through PatrolStepsService. Removal always sets is_deleted rather
 * than dropping rows.
 */
package com.velvavia.inspect.services;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.core.pojos.dto.IdDTO;
import com.velvavia.inspect.config.mybatis.TQueryWrapper;
import com.velvavia.inspect.mapper.PatrolStageMapper;
import com.velvavia.inspect.pojos.dao.PatrolProcess;
import com.velvavia.inspect.pojos.dao.PatrolStage;
import com.velvavia.inspect.pojos.dao.PatrolSteps;
import com.velvavia.inspect.pojos.dto.PatrolStageDTO;
import com.velvavia.inspect.pojos.vo.StageVo;
import com.velvavia.util.exception.ApiException;

import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class PatrolStageService extends ServiceImpl<PatrolStageMapper, PatrolStage> {
    @Resource
    PatrolProcessService patrolProcessService;
    @Resource
    PatrolStepsService patrolStepsService;

    /**
     * Order matters: the undeleted processes are read before they are flagged, so their ids are
     * still at hand when each one's steps are flagged.
     */
    public void deletedStage(IdDTO dto) {
        UpdateWrapper<PatrolStage> wrapper = new UpdateWrapper<>();
        wrapper.eq("is_deleted",0).eq("id",dto.getId()).set("is_deleted",1);
        this.update(wrapper);
        List<PatrolProcess> list = patrolProcessService.list(new QueryWrapper<PatrolProcess>().eq("is_deleted", 0).eq("stage_id", dto.getId()));
        for (PatrolProcess patrolProcess : list) {
            // Steps are matched only by process_id, so every step of each listed process gets
            // is_deleted = 1.
            patrolStepsService.update(new UpdateWrapper<PatrolSteps>().eq("process_id",patrolProcess.getId()).set("is_deleted",1));
        }
        List<PatrolProcess> collect = list.stream().map(patrolProcess -> {
            patrolProcess.setIsDeleted(1);
            return patrolProcess;
        }).collect(Collectors.toList());
        // Each process object already carries isDeleted = 1 from the map step, so the batch update
        // writes the flag row by row by id.
        patrolProcessService.updateBatchById(collect);
    }

    public void editStage(PatrolStageDTO dto) {
        // Looks for another undeleted stage already using this sort value; for example, saving
        // stage B with sort 3 while stage A holds sort 3 raises 当前序号已存在.
        PatrolStage one = this.getOne(new TQueryWrapper<PatrolStage>().neNotEmpty("id",dto.getId()).eq("is_deleted",0).eq("sort",dto.getSort()).last("limit 1"));
        if (ObjectUtil.isNotNull(one)){
            if (!StrUtil.equals(dto.getId(),one.getId()))throw new ApiException("当前序号已存在");
        }
        PatrolStage patrolStage = BeanUtil.copyProperties(dto, PatrolStage.class);
        // saveOrUpdate picks insert or update from the id copied out of the DTO.
        this.saveOrUpdate(patrolStage);
    }

    public List<StageVo> stageList() {
        List<PatrolStage> stageList = this.list(new QueryWrapper<PatrolStage>().eq("is_deleted", 0).orderByAsc("sort"));
        List<StageVo> stageVos = BeanUtil.copyToList(stageList, StageVo.class);
        for (StageVo stageVo : stageVos) {
            // One process query runs per stage, and each query is ordered by sort.
            stageVo.setProcessVoList(patrolProcessService.list(new QueryWrapper<PatrolProcess>().eq("is_deleted", 0).eq("stage_id", stageVo.getId()).orderByAsc("sort")));
        }

        return stageVos;
    }
}
