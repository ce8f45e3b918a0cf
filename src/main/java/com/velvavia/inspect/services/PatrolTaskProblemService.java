/*
 * Serves patrol task problems in four ways: counting them for a user's tasks in one step and year,
 * reviewing a problem once, listing problems near their deadline, and setting a problem's closed
 * status from its measure submissions. Counting first gets task ids through PatrolTaskStepsMapper,
 * then problem ids for each task through this service's own mapper, and only then runs the grouped
 * count. Closing matches progress rows from PatrolTaskProblemProgressService, by position, to the
 * problem's JSON list of measures.
 */
package com.velvavia.inspect.services;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.text.CharSequenceUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.inspect.mapper.PatrolTaskProblemMapper;
import com.velvavia.inspect.mapper.PatrolTaskStepsMapper;
import com.velvavia.inspect.pojos.bean.TaskStepsBean;
import com.velvavia.inspect.pojos.dao.PatrolTaskProblem;
import com.velvavia.inspect.pojos.dao.PatrolTaskProblemProgress;
import com.velvavia.inspect.pojos.dao.PatrolTaskSteps;
import com.velvavia.inspect.pojos.dto.ProblemExamineDTO;
import com.velvavia.inspect.pojos.vo.ProblemCountVo;
import com.velvavia.util.exception.ApiException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PatrolTaskProblemService extends ServiceImpl<PatrolTaskProblemMapper, PatrolTaskProblem> {

    /**
     * Supplies the step-to-task join that problemCountList filters on.
     */
    @Resource
    private PatrolTaskStepsMapper patrolTaskStepsMapper;

    /**
     * Source of the measure submission rows read by checkProblemStatus.
     */
    @Autowired
    private PatrolTaskProblemProgressService patrolTaskProblemProgressService;


    /**
     * Status picks the count filter. 0 or 1 match that status directly. 3 means open (status 0)
     * with finish_time before today. 4 means open with finish_time after today. Any other value,
     * null included, adds no status filter. For example, status 3 counts only open problems
     * already past due. An empty companyId or "0" drops the company filter.
     */
    public List<ProblemCountVo> problemCountList(String yearId, String stepsId, String companyId, String userId, Integer status) {
        //通过步骤、年份、用户和公司筛选任务
        List<TaskStepsBean> stepsList = patrolTaskStepsMapper.taskList(new QueryWrapper<PatrolTaskSteps>()
                .eq("pts.is_deleted", 0)
                .eq("pts.steps_id", stepsId)
                .eq("pt.year_id", yearId)
                .eq("ptu.user_id", userId)
                .eq(StrUtil.isNotEmpty(companyId) && !"0".equals(companyId), "pc.id", companyId)
                .groupBy("pts.id")
        );
        // Blank task ids are dropped so they never reach the per-task problem query.
        List<String> taskIdList = stepsList.stream()
                .flatMap(taskStepsBean -> Stream.of(taskStepsBean.getTaskId()))
                .filter(CharSequenceUtil::isNotEmpty)
                .collect(Collectors.toList());
        // No matching tasks means there are no problems to count, so the mapper is not called
        // again.
        if (taskIdList.isEmpty()) {
            return new ArrayList<>();
        }
        List<String> problemIdList = new ArrayList<>();
        // One problem query is issued per task, and the ids from all tasks are pooled into one
        // list.
        for (String taskId : taskIdList) {
            List<PatrolTaskProblem> problem = getBaseMapper().getProblem(taskId);
            if(problem == null || problem.isEmpty()) {
                continue;
            }
            //累加问题id
            problemIdList.addAll(problem.stream()
                    .flatMap(patrolTaskProblem -> Stream.of(patrolTaskProblem.getId()))
                    .filter(CharSequenceUtil::isNotEmpty)
                    .collect(Collectors.toList()));
        }
        // The count runs only when at least one problem id was found. Because lt and gt are
        // strict, an open problem whose finish_time equals today's value is counted by neither
        // status 3 nor status 4.
        if (CollUtil.isNotEmpty(problemIdList)) {
            return getBaseMapper().problemCount(new QueryWrapper<PatrolTaskProblem>()
                    .eq("is_deleted",0)
                    .eq(ObjectUtil.equal(status,0)
                            || ObjectUtil.equal(status,1),
                            "status",status)
                    .and(ObjectUtil.equal(status,3),e -> e.eq("status",0)
                            .lt("finish_time", DateUtil.today()))
                    .and(ObjectUtil.equal(status,4),e -> e.eq("status",0)
                            .gt("finish_time", DateUtil.today()))
                    .in("id",problemIdList)
            );
        }
        return new ArrayList<>();
    }

    /**
     * 问题审核
     * @param dto
     */
    public void examineProblem(ProblemExamineDTO dto) {
        //查询记录是否存在
        PatrolTaskProblem patrolTaskProblem = this.getOne(new QueryWrapper<PatrolTaskProblem>()
                        .eq("id", dto.getId())
                        .eq("is_deleted", 0));
        if (patrolTaskProblem == null) {
            throw new ApiException("记录已不存在！");
        }
        //已审核的无法再次更改
        if (patrolTaskProblem.getExamineStatus() == null || patrolTaskProblem.getExamineStatus() != 0) {
            // A null examine status is rejected too, so only a record still at 0 can be reviewed.
            throw new ApiException("已审核的报告无法再次审核！");
        }
        //问题审核
        patrolTaskProblem.setExamineStatus(dto.getExamineStatus());
        // The reason is copied from the request whatever the new examine status is.
        patrolTaskProblem.setUnPassReason(dto.getUnPassReason());
        this.updateById(patrolTaskProblem);
    }

    /**
     * 按任务id查询问题
     * @param taskId 任务id
     * @return 问题列表
     */
    public List<PatrolTaskProblem> getProblem(String taskId) {
        return getBaseMapper().getProblem(taskId);
    }

    /**
     * 问题即将到达截止时间
     * @param days 提前days天
     * @return 列表
     */
    public List<PatrolTaskProblem> expireSoon(int days) {
        // With days = 3 the window runs from now plus three days to now plus four days, both ends
        // inclusive, and each end reads the current time separately.
        return this.list(new QueryWrapper<PatrolTaskProblem>()
                .eq("is_deleted", 0)
                //已审核
                .eq("examine_status", 1)
                //未结案
                .eq("status", 0)
                //截止时间在days天后的一天之内
                .ge("finish_time", DateUtil.offsetDay(DateUtil.date(),days))
                .le("finish_time",DateUtil.offsetDay(DateUtil.date(),days + 1 )));
    }

    /**
     * 检查问题状态，如果所有措施已提交并且审核通过则将问题改为已结案，否则改为未结案
     * @param problemId 问题id
     */
    public void checkProblemStatus(String problemId) {
        PatrolTaskProblem problem = this.getById(problemId);
        //查询问题的措施提交记录
        List<PatrolTaskProblemProgress> progressList = patrolTaskProblemProgressService.list(new QueryWrapper<PatrolTaskProblemProgress>()
                        .eq("problem_id", problemId)
                        .eq("is_deleted", 0));
        // Progress rows without a method index are ignored; the rest are keyed by the index of the
        // measure they answer.
        Map<Integer, List<PatrolTaskProblemProgress>> methodIndexMap = progressList.stream().filter(e -> e.getMethodIndex() != null)
                .collect(Collectors.groupingBy(PatrolTaskProblemProgress::getMethodIndex));
        String method = problem.getMethod();
        //方法list
        List<String> methodList = JSON.parseArray(method,String.class);
        //每个方法均有提交记录并且审核通过才改变问题状态
        for (Integer i = 0; i < methodList.size(); i ++) {
            //根据方法取该方法的提交记录
            List<PatrolTaskProblemProgress> patrolTaskProblemProgresses = methodIndexMap.get(i);
            // A measure with no submission leaves the problem open and ends the check.
            if (CollUtil.isEmpty(patrolTaskProblemProgresses)) {
                problem.setStatus(0);
                updateById(problem);
                return;
            }
            for (PatrolTaskProblemProgress progress : patrolTaskProblemProgresses) {
                // Every row for a measure needs status 1 and examine status 1. For example, with
                // measures ["a","b"], index 0 fully passed and one row at index 1 with examine
                // status 2 gives status 0.
                if (progress.getStatus() != 1 || progress.getExamineStatus() != 1) {
                    problem.setStatus(0);
                    updateById(problem);
                    return;
                }
            }
        }
        //未return说明检查通过
        problem.setStatus(1);
        // Reached only when each index from 0 to size minus one passed. An empty measure list also
        // closes the problem.
        updateById(problem);
    }

}
