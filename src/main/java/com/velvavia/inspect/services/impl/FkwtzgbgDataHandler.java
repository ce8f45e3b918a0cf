/*
 * Handles the rectification-progress spreadsheet for a patrol task. Importing is handed to
 * ImportService. Deleting soft-deletes the problems recorded from that file, then rebuilds the
 * task result's counters from the problems that getProblem still returns. The counters are set
 * outright on both branches and the row is written back by id, so they hold the recount rather
 * than an increment.
 */
package com.velvavia.inspect.services.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.extra.spring.SpringUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.velvavia.inspect.pojos.dao.PatrolTaskProblem;
import com.velvavia.inspect.pojos.dao.PatrolTaskResult;
import com.velvavia.inspect.pojos.dao.PatrolTaskSteps;
import com.velvavia.inspect.services.ExcelDataHandler;
import com.velvavia.inspect.services.ImportService;
import com.velvavia.inspect.services.PatrolTaskProblemService;
import com.velvavia.inspect.services.PatrolTaskResultService;
import com.velvavia.util.pojos.FileUploadPath;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class FkwtzgbgDataHandler implements ExcelDataHandler {
    @Resource
    PatrolTaskProblemService patrolTaskProblemService;
    @Resource
    PatrolTaskResultService patrolTaskResultService;
    @Override
    public void handler(FileUploadPath file,PatrolTaskSteps patrolTaskSteps) {
        // ImportService is looked up from the Spring context on each call instead of being
        // injected as a field.
        ImportService bean = SpringUtil.getBean(ImportService.class);
        bean.importResultProblem(file,patrolTaskSteps.getTaskId());
    }

    @Override
    public void deleted(FileUploadPath file,PatrolTaskSteps  patrolTaskSteps) {
        // Problems are matched by task id and the file's HTTP path, so only rows imported from
        // this upload are flagged as deleted.
        patrolTaskProblemService.update(new UpdateWrapper<PatrolTaskProblem>().eq("task_id",patrolTaskSteps.getTaskId()).eq("path",file.getHttpPath()).set("is_deleted",1));
        List<PatrolTaskProblem> problem = patrolTaskProblemService.getProblem(patrolTaskSteps.getTaskId());
        PatrolTaskResult one = patrolTaskResultService.getOne(new QueryWrapper<PatrolTaskResult>().eq("is_deleted",0).eq("task_id",patrolTaskSteps.getTaskId()).last("limit 1"));
        // With no problems left, all six counters are reset to zero.
        if(CollUtil.isEmpty(problem)){
            one.setSolvedProblemCount(0);
            one.setFindProblemCount(0);
            one.setFirstCount(0);
            one.setSecondCount(0);
            one.setThirdCount(0);
            one.setFourthCount(0);
        }else{
            //统计已解决的问题数
            int caseCount= (int)problem.stream().filter(obj->ObjectUtil.equals(obj.getStatus(),1)).count();
            one.setFindProblemCount(problem.size());
            one.setSolvedProblemCount(caseCount);
            //按照类型统计
            Map<Integer, List<PatrolTaskProblem>> collect = problem.stream().collect(Collectors.groupingBy(PatrolTaskProblem::getType));
            one.setFirstCount(collect.getOrDefault(1, Collections.emptyList()).size());
            one.setSecondCount(collect.getOrDefault(2, Collections.emptyList()).size());
            one.setThirdCount(collect.getOrDefault(3, Collections.emptyList()).size());
            one.setFourthCount(collect.getOrDefault(4, Collections.emptyList()).size());
        }
        patrolTaskResultService.updateById(one);
    }

    @Override
    public String support() {
        return "落实校内巡察反馈问题整改情况进度表";
    }
}
