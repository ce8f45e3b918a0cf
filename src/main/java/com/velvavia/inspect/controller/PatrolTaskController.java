/*
 * Serves patrol tasks and their problems under /task. Task listing, editing, deletion, status
 * changes and report import go to PatrolTaskService. Problem listing, review and counting go to
 * PatrolTaskProblemService, and progress review goes to PatrolTaskProblemProgressService. Problem
 * editing is done here by copying the DTO onto a new PatrolTaskProblem and saving it. Both count
 * endpoints limit their queries to the caller's id read from TsTokenConfig. The newer one queries
 * statuses 1, 3 and 4 and folds each result into one total.
 */
package com.velvavia.inspect.controller;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.bean.copier.CopyOptions;

import com.velvavia.core.pojos.dto.IdDTO;
import com.velvavia.inspect.pojos.dao.PatrolReportDTO;
import com.velvavia.inspect.pojos.dao.PatrolTaskProblem;
import com.velvavia.inspect.pojos.dto.PatrolTaskEditDTO;
import com.velvavia.inspect.pojos.dto.PatrolTaskUpdateDTO;
import com.velvavia.inspect.pojos.dto.ProblemCountDTO;
import com.velvavia.inspect.pojos.dto.ProblemExamineDTO;
import com.velvavia.inspect.pojos.dto.ProblemProgressExamineDTO;
import com.velvavia.inspect.pojos.dto.TaskProblemDTO;
import com.velvavia.inspect.pojos.vo.ProblemCountVo;
import com.velvavia.inspect.pojos.vo.TaskListVo;
import com.velvavia.inspect.services.PatrolTaskProblemProgressService;
import com.velvavia.inspect.services.PatrolTaskProblemService;
import com.velvavia.inspect.services.PatrolTaskService;
import com.velvavia.login.config.token.TsTokenConfig;
import com.velvavia.util.pojos.ApiResp;

import io.swagger.annotations.Api;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;
import javax.validation.constraints.NotEmpty;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 巡查任务
 *
 */
@RestController
@RequestMapping("/task")
@Api("巡查任务")
public class PatrolTaskController {

    /**
     * Handles task-level operations, including report import.
     */
    @Resource
    PatrolTaskService patrolTaskService;
    /**
     * Handles problem rows: listing, saving, review and counts.
     */
    @Resource
    PatrolTaskProblemService patrolTaskProblemService;

    /**
     * 任务列表
     *
     * @return
     */
    @GetMapping("/page")
    public ApiResp<List<TaskListVo>> taskPage() {
        // Takes no parameters and returns the whole list without paging.
        return ApiResp.respOK(patrolTaskService.taskPage());
    }

    /**
     * 删除任务
     *
     * @param dto
     * @return
     */
    @PostMapping("/del")
    public ApiResp<String> taskDel(@RequestBody @Valid IdDTO dto) {
        // The validated id is passed on; how related rows are handled is up to the service.
        patrolTaskService.taskDel(dto);
        return ApiResp.respOK("");
    }

    /**
     * 编辑任务
     *
     * @param dto
     * @return
     */
    @PostMapping("/edit")
    public ApiResp<String> taskEdit(@RequestBody @Valid PatrolTaskEditDTO dto) {
        patrolTaskService.taskEdit(dto);
        return ApiResp.respOK("");
    }

    /**
     * 修改任务状态
     *
     * @param dto
     * @return
     */
    @PostMapping("/status/update")
    public ApiResp<String> taskUpdate(@RequestBody @Valid PatrolTaskUpdateDTO dto) {
        // Status changes have their own DTO and route, separate from the general edit.
        patrolTaskService.taskUpdate(dto);
        return ApiResp.respOK("");
    }

    @PostMapping("/import/report")
    public ApiResp<String> importReport(@RequestBody PatrolReportDTO dto) {
        // The service's String result becomes the response data; this body is not bean-validated.
        return ApiResp.respOK(patrolTaskService.importReport(dto));
    }

    @GetMapping("/problem/list")
    public ApiResp<List<PatrolTaskProblem>> problemList(@NotEmpty(message = "请输入任务id") String taskId){
        // taskId is read from the query string, and the raw PatrolTaskProblem entities are
        // returned.
        return ApiResp.respOK(patrolTaskProblemService.getProblem(taskId));
    }

    /**
     * 编辑问题
     * @param dto
     * @return
     */
    @PostMapping("/problem/edit")
    public ApiResp<String> problemEdit(@RequestBody @Valid TaskProblemDTO dto){
        PatrolTaskProblem patrolTaskProblem = new PatrolTaskProblem();
        // Only non-null DTO fields are copied onto a fresh entity. saveOrUpdate then inserts or
        // updates depending on whether an id was copied over.
        BeanUtil.copyProperties(dto, patrolTaskProblem, CopyOptions.create().setIgnoreNullValue(true));
        // Every edit resets examineStatus to 0, so a problem changed after review always returns
        // with that status, whatever it was before.
        patrolTaskProblem.setExamineStatus(0);
        patrolTaskProblemService.saveOrUpdate(patrolTaskProblem);
        return ApiResp.respOK("");
    }

    /**
     * 复查
     * @param dto
     * @return
     */
    @PostMapping("/problem/examine")
    public ApiResp<String> examineProblem(@RequestBody @Valid ProblemExamineDTO dto){
        // All review logic lives in the service; the controller only validates the body.
        patrolTaskProblemService.examineProblem(dto);
        return ApiResp.respOK("");
    }

    @Autowired
    private PatrolTaskProblemProgressService patrolTaskProblemProgressService;

    /**
     * 问题整改进度复查
     * @param dto
     * @return
     */
    @PostMapping("/problem/progress/examine")
    public ApiResp<String> examineProgressProblem(@RequestBody @Valid ProblemProgressExamineDTO dto){
        // Progress review is delegated whole to the progress service.
        patrolTaskProblemProgressService.examineProblemProgress(dto);
        return ApiResp.respOK("");
    }

    /**
     * 按状态统计问题
     * @param dto
     * @return
     */
    @PostMapping("/problem/count")
    public ApiResp<List<ProblemCountVo>> finishProblemCount(@RequestBody @Valid ProblemCountDTO dto){
        String userId = TsTokenConfig.get().getId();
        // Arguments go in the order year, step, company, caller id from the token context, then
        // the status taken from the body.
        return ApiResp.respOK(patrolTaskProblemService.problemCountList(dto.getYearId(), dto.getStepsId(), dto.getCompanyId(), userId, dto.getStatus()));
    }
    /**
     * 已完成、逾期未完成、未完成问题统计
     * @param dto
     * @return
     */
    @PostMapping("/problem/count/new")
    public ApiResp<List<ProblemCountVo>> finishProblemCountNew(@RequestBody @Valid ProblemCountDTO dto){
        String userId = TsTokenConfig.get().getId();

        // The same query runs three times with the fixed status codes 1, 3 and 4, so
        // dto.getStatus() is not used here.
        List<ProblemCountVo> problemCountVos1 = patrolTaskProblemService.problemCountList(dto.getYearId(), dto.getStepsId(), dto.getCompanyId(), userId, 1);
        List<ProblemCountVo> problemCountVos3 = patrolTaskProblemService.problemCountList(dto.getYearId(), dto.getStepsId(), dto.getCompanyId(), userId, 3);
        List<ProblemCountVo> problemCountVos4 = patrolTaskProblemService.problemCountList(dto.getYearId(), dto.getStepsId(), dto.getCompanyId(), userId, 4);
        List<ProblemCountVo> vos = new ArrayList<>();
        ProblemCountVo vo1 = new ProblemCountVo();
        // Each list may hold several rows, and their counts are summed into one figure, e.g. rows
        // of 2 and 5 give 7.
        vo1.setCount(problemCountVos1.stream().mapToInt(ProblemCountVo::getCount).sum());
        vo1.setDesc("已完成");
        vo1.setStatus(1);
        ProblemCountVo vo3 = new ProblemCountVo();
        vo3.setDesc("逾期未完成");
        // Output codes differ from the queried ones: query 1 is reported as status 1, query 3 as
        // status 2 and query 4 as status 0.
        vo3.setStatus(2);
        vo3.setCount(problemCountVos3.stream().mapToInt(ProblemCountVo::getCount).sum());
        ProblemCountVo vo4 = new ProblemCountVo();
        vo4.setDesc("未完成");
        vo4.setStatus(0);
        vo4.setCount(problemCountVos4.stream().mapToInt(ProblemCountVo::getCount).sum());
        // The order is fixed: 已完成, then 逾期未完成, then 未完成.
        vos.add(vo1);
        vos.add(vo3);
        vos.add(vo4);
        return ApiResp.respOK(vos);
    }
}
