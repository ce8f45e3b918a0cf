/*
 * Manages the detailed steps of a patrol process and the data attached to them: file templates,
 * job permissions and warning settings. stepsList reads the steps of one process and, for each
 * step, its templates and grouped permission rows. authorize replaces a job's permission rows, and
 * stepsEdit and editTemplate save records. startWarn copies a step's warning settings into task
 * warnings for one task step. Related tables are reached through the injected services and mapper,
 * and removal sets is_deleted.
 */
package com.velvavia.inspect.services;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.core.mapper.CoreConfigEnumMapper;
import com.velvavia.core.pojos.dao.CoreConfigEnum;
import com.velvavia.core.pojos.dto.IdDTO;
import com.velvavia.inspect.config.mybatis.TQueryWrapper;
import com.velvavia.inspect.mapper.PatrolStepsMapper;
import com.velvavia.inspect.pojos.dao.PatrolSteps;
import com.velvavia.inspect.pojos.dao.PatrolStepsTemplate;
import com.velvavia.inspect.pojos.dao.PatrolStepsUser;
import com.velvavia.inspect.pojos.dao.PatrolStepsWarn;
import com.velvavia.inspect.pojos.dao.PatrolTaskWarn;
import com.velvavia.inspect.pojos.dto.StepsDTO;
import com.velvavia.inspect.pojos.dto.StepsFileDTO;
import com.velvavia.inspect.pojos.dto.StepsUserDTO;
import com.velvavia.inspect.pojos.vo.StepsTemplateVo;
import com.velvavia.inspect.pojos.vo.StepsUserVo;
import com.velvavia.inspect.pojos.vo.StepsVo;
import com.velvavia.util.exception.ApiException;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 细步表服务类
 */
@Service
public class PatrolStepsService extends ServiceImpl<PatrolStepsMapper, PatrolSteps> {
    @Resource
    PatrolStepsTemplateService patrolStepsTemplateService;
    @Resource
    PatrolStepsUserService patrolStepsUserService;
    @Resource
    PatrolTaskWarnService patrolTaskWarnService;
    @Resource
    CoreConfigEnumMapper coreConfigEnumMapper;
    @Resource
    PatrolStepsWarnService patrolStepsWarnService;


    public PatrolStepsTemplateService getPatrolStepsTemplateService() {
        return patrolStepsTemplateService;
    }

    public PatrolStepsUserService getPatrolStepsUserService() {
        return patrolStepsUserService;
    }

    /**
     * Builds one StepsVo per undeleted step of the process given by the dto id, ordered by sort,
     * then runs two more queries for each step.
     */
    public List<StepsVo> stepsList(IdDTO dto) {
        List<PatrolSteps> steps = this.list(new QueryWrapper<PatrolSteps>()
                .eq("is_deleted", 0)
                .eq("process_id",dto.getId())
                .orderByAsc("sort"));
        List<StepsVo> stepsVos = BeanUtil.copyToList(steps, StepsVo.class);
        for (StepsVo stepsVo : stepsVos) {
            List<PatrolStepsTemplate> templates = patrolStepsTemplateService.list(new QueryWrapper<PatrolStepsTemplate>().eq("is_deleted",0).eq("steps_id",stepsVo.getId()));
            List<StepsTemplateVo> stepsTemplateVos = BeanUtil.copyToList(templates, StepsTemplateVo.class);
            stepsVo.setStepsTemplateVos(stepsTemplateVos);
            // powerList is a mapper query aliased psu; grouping by job_type_id and job_id yields
            // one row per job type and job pair rather than one row per stored type entry.
            List<StepsUserVo> list = this.patrolStepsUserService.getBaseMapper().powerList(new QueryWrapper<PatrolStepsUser>()
                    .eq("psu.is_deleted",0)
                    .eq("psu.steps_id",stepsVo.getId())
                    .groupBy("psu.job_type_id")
                    .groupBy("psu.job_id")
            );
            stepsVo.setStepsUserVo(list);
        }
        return stepsVos;
    }
    public void authorize(StepsUserDTO dto) {
        // jobIds and types are comma-separated; each listed job's permission rows for this step
        // are soft-deleted and then recreated, one per type. For example, jobIds "a,b" with types
        // "t1,t2" give four new rows, two per job.
        List<String> jobIds = StrUtil.split(dto.getJobIds(), ",");
        for (String jobId : jobIds) {
            // Clearing first keeps a job from ending up with its old and new type rows side by
            // side for the same step.
            patrolStepsUserService.update(new UpdateWrapper<PatrolStepsUser>()
                    .eq("is_deleted",0)
                    .eq("steps_id",dto.getStepsId())
                    .eq("job_id",jobId)
                    .set("is_deleted",1));
            List<String> split = StrUtil.split(dto.getTypes(), ",");
            for (String s : split) {
                PatrolStepsUser patrolStepsUser = new PatrolStepsUser();
                patrolStepsUser.setJobTypeId(dto.getJobType());
                patrolStepsUser.setStepsId(dto.getStepsId());
                patrolStepsUser.setJobId(jobId);
                patrolStepsUser.setType(s);
                patrolStepsUserService.save(patrolStepsUser);
            }
        }
    }


    /**
     * 编辑流程细步
     * @param dto
     */
    public void stepsEdit(StepsDTO dto) {
        // Sort numbers only need to be unique within one process; a different undeleted step of
        // the same process with the same sort raises 当前序号已存在.
        PatrolSteps one = this.getOne(new TQueryWrapper<PatrolSteps>().neNotEmpty("id",dto.getId()).eq("process_id",dto.getProcessId()).eq("is_deleted", 0).eq("sort",dto.getSort()).last("limit 1"));
        if (ObjectUtil.isNotNull(one)){
            if (!StrUtil.equals(dto.getId(),one.getId()))throw new ApiException("当前序号已存在");
        }
        PatrolSteps patrolSteps = BeanUtil.copyProperties(dto, PatrolSteps.class);
        this.saveOrUpdate(patrolSteps);
    }

    /**
     * 编辑步骤文件模版
     * @param dto
     */
    public void editTemplate(StepsFileDTO dto) {
        PatrolStepsTemplate patrolStepsTemplate = BeanUtil.copyProperties(dto, PatrolStepsTemplate.class);
        // saveOrUpdate picks insert or update from the id copied out of the DTO.
        this.getPatrolStepsTemplateService().saveOrUpdate(patrolStepsTemplate);
    }

    /**
     * 添加检查任务流程警告
     * @param taskId
     * @param taskStepsId
     * @param stepsId
     */
    public void startWarn(String taskId, String taskStepsId, String stepsId) {
        // Each undeleted warning configured on the step becomes one task warning tied to the given
        // task and task step.
        List<PatrolStepsWarn> list = this.patrolStepsWarnService.list(new QueryWrapper<PatrolStepsWarn>().eq("is_deleted", 0).eq("steps_id", stepsId));
        for (PatrolStepsWarn item:list){
            // The id property is left out of the copy, so the saved task warning does not reuse
            // the step warning's id.
            PatrolTaskWarn bean = BeanUtil.copyProperties(item, PatrolTaskWarn.class,"id");
            bean.setTaskStepsId(taskStepsId);
            bean.setTaskId(taskId);
            this.patrolTaskWarnService.save(bean);
        }
    }

    /**
     * 获取系统提醒类型
     * @return
     */
    public List<CoreConfigEnum> getRemindTypeList() {
       // Reads the undeleted config enum rows whose type is remind_type.
       return   coreConfigEnumMapper.selectList(new QueryWrapper<CoreConfigEnum>().eq("is_deleted", 0).eq("type", "remind_type"));
    }

}
