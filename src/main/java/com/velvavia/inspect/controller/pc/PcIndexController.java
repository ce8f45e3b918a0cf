/*
 * Serves the user-side endpoints under /pc/index: starting a patrol process and reading its steps,
 * recording daily progress on problems, uploading and deleting step files, ending and examining
 * steps, importing users, and home-page lookups. Most handlers read the caller's id from
 * TsTokenConfig.get() rather than the request and then delegate. File and step operations go
 * through the steps service obtained from PatrolTaskService. taskSteps post-processes problem
 * statuses itself, and the finish-apply and progress-delete endpoints modify entities directly
 * before saving them.
 */
package com.velvavia.inspect.controller.pc;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.core.pojos.DaoBase;
import com.velvavia.core.pojos.dto.IdDTO;
import com.velvavia.core.pojos.dto.PageDTO;
import com.velvavia.inspect.pojos.dao.PatrolTaskProblem;
import com.velvavia.inspect.pojos.dao.PatrolTaskProblemProgress;
import com.velvavia.inspect.pojos.dao.PwRoundYear;
import com.velvavia.inspect.pojos.dto.ExamineDTO;
import com.velvavia.inspect.pojos.dto.FileDTO;
import com.velvavia.inspect.pojos.dto.IdStatusDTO;
import com.velvavia.inspect.pojos.dto.ImportTaskProblemProgressFileDTO;
import com.velvavia.inspect.pojos.dto.ImportTaskUserDTO;
import com.velvavia.inspect.pojos.dto.PatrolTaskProcessDTO;
import com.velvavia.inspect.pojos.dto.PatrolTaskStepsDTO;
import com.velvavia.inspect.pojos.dto.PatrolTaskStepsEndDTO;
import com.velvavia.inspect.pojos.dto.ProblemProgressDTO;
import com.velvavia.inspect.pojos.dto.StartProcessDTO;
import com.velvavia.inspect.pojos.dto.StepsFileDTO;
import com.velvavia.inspect.pojos.vo.CoreJobPageVo;
import com.velvavia.inspect.pojos.vo.DetailVo;
import com.velvavia.inspect.pojos.vo.PatrolTaskStepsCompanyVo;
import com.velvavia.inspect.pojos.vo.PatrolTaskStepsStageVo;
import com.velvavia.inspect.pojos.vo.PatrolTaskStepsVo;
import com.velvavia.inspect.pojos.vo.UserTaskJobVo;
import com.velvavia.inspect.services.CoreJobTypeService;
import com.velvavia.inspect.services.PatrolDetailService;
import com.velvavia.inspect.services.PatrolTaskExamineService;
import com.velvavia.inspect.services.PatrolTaskProblemProgressService;
import com.velvavia.inspect.services.PatrolTaskProblemService;
import com.velvavia.inspect.services.PatrolTaskService;
import com.velvavia.inspect.services.PatrolTaskUserService;
import com.velvavia.inspect.services.PwRoundService;
import com.velvavia.login.config.token.TsTokenConfig;
import com.velvavia.login.config.token.bean.TokenBean;
import com.velvavia.util.pojos.ApiResp;

import io.swagger.annotations.Api;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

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
 * 用户端接口：启动流程、每日进展、巡查明细、文件上传、审核等
 */

@RestController
@RequestMapping("/pc/index")
@Api(value = "用户端接口")
public class PcIndexController {
    @Resource
    PatrolDetailService patrolDetailService;

    @Resource
    PatrolTaskUserService patrolTaskUserService;

    @Resource
    CoreJobTypeService coreJobTypeService;

    @Resource
    PatrolTaskExamineService patrolTaskExamineService;

    @Resource
    PatrolTaskService patrolTaskService;

    @Resource
    PwRoundService pwRoundService;

    @Resource
    PatrolTaskProblemProgressService patrolTaskProblemProgressService;
    @Autowired
    private PatrolTaskProblemService patrolTaskProblemService;

    /**
     * 流程图进度(启动流程数据)
     */
    @GetMapping("/task/process")
    public ApiResp<List<PatrolTaskStepsStageVo>> taskProcess(@Valid PatrolTaskProcessDTO dto){
        // The user id comes from the token context of the current request, so the service builds
        // the flow view for the caller and not for an id sent by the client.
        String userId = TsTokenConfig.get().getId();
        List<PatrolTaskStepsStageVo> stageVoList = patrolTaskService.taskProcess(dto,userId);
        return ApiResp.respOK(stageVoList);
    }

    /**
     * 问题完成申请状态修改，状态为success时问题置为完成
     */
    @PostMapping("/problem/finish/apply/status")
    public ApiResp<String> applayStatus(@RequestBody @Valid IdStatusDTO dto){
        // The client's status value overwrites the finish-apply status as-is. Only the exact
        // string "success" also moves the problem's own status to 1, and any other value leaves
        // that status untouched.
        PatrolTaskProblem problem = patrolTaskProblemService.getById(dto.getId());
        problem.setFinishApplyStatus(dto.getStatus());
        if ("success".equals(problem.getFinishApplyStatus())){
            problem.setStatus(1);
        }
        // Nothing is persisted until this call writes the modified entity back, including the
        // status change just above.
        patrolTaskProblemService.updateById(problem);
        return ApiResp.respOK("");
    }

    /**
     * 巡察流程详情（巡察下步骤）
     */
    @GetMapping("/task/steps")
    public ApiResp<PatrolTaskStepsVo> taskSteps(@Valid PatrolTaskStepsDTO dto){
        String userId = TsTokenConfig.get().getId();
        PatrolTaskStepsVo patrolTaskStepsVo = patrolTaskService.taskSteps(dto, userId);
        // First pass: each problem still at status 0 is split by its deadline. finishTime is
        // compared as text with DateUtil.today() in yyyy-MM-dd form. If it sorts before today the
        // problem becomes 2; otherwise it becomes the temporary marker 4, so open-but-not-overdue
        // problems can be told apart from overdue ones.
        patrolTaskStepsVo.getSteps().forEach(step -> {
            if (step != null && step.getTaskProblems() != null) {
                step.getTaskProblems().forEach(taskProblem -> {
                    if (taskProblem != null && ObjectUtil.equal(taskProblem.getStatus(),0)) {
                        // 如果今天时间大于完成时间，则将其设置为已过期
                        if (taskProblem.getFinishTime().compareTo(DateUtil.today()) < 0) {
                            taskProblem.setStatus(2);
                        } else {
                            taskProblem.setStatus(4);
                        }
                    }
                });
            }
        });
        // Optional company filter: a new list keeps only steps whose companyId equals the
        // requested one, and it replaces the original step list.
        if(StrUtil.isNotEmpty(dto.getCompanyId())){
            List<PatrolTaskStepsCompanyVo> steps = patrolTaskStepsVo.getSteps();
            List<PatrolTaskStepsCompanyVo> filterSteps = new ArrayList<>();
            steps.forEach(step ->{
                if(step.getCompanyId().equals(dto.getCompanyId())){
                    filterSteps.add(step);
                }
            });
            patrolTaskStepsVo.setSteps(filterSteps);
        }
        // Optional status filter, applied per step to that step's problem list. Steps with a null
        // problem list are left as they are.
        if(ObjectUtil.isNotNull(dto.getStatus())){
            // A requested 0 is rewritten to 4 to match the marker from the first pass. For
            // example, status=0 keeps only open problems that are not yet past due, while status=2
            // keeps the overdue ones.
            if(dto.getStatus() == 0){
                dto.setStatus(4);
            }
            List<PatrolTaskStepsCompanyVo> steps = patrolTaskStepsVo.getSteps();
            steps.forEach(step -> {
                List<PatrolTaskProblem> taskProblems = step.getTaskProblems();
                if(taskProblems != null){
                    List<PatrolTaskProblem> filterTaskProblems = new ArrayList<>();
                    taskProblems.forEach(taskProblem -> {
                        if(taskProblem != null && ObjectUtil.equals(taskProblem.getStatus(),dto.getStatus())){
                            filterTaskProblems.add(taskProblem);
                        }
                    });
                    step.setTaskProblems(filterTaskProblems);
                }
            });
        }
        // Last pass: every marker 4 is turned back into 0, so clients never see the internal
        // value. Overdue problems keep status 2 in the response.
        patrolTaskStepsVo.getSteps().forEach(step -> {
            if (step != null && step.getTaskProblems() != null) {
                step.getTaskProblems().forEach(taskProblem -> {
                    if (taskProblem != null && ObjectUtil.equal(taskProblem.getStatus(),4)) {
                        taskProblem.setStatus(0);
                    }
                });
            }
        });
        return ApiResp.respOK(patrolTaskStepsVo);
    }

    /**
     * 每日进展编辑
     */
    @PostMapping("/task/problem/progress/edit")
    public ApiResp<String> editProblemProgress(@RequestBody @Valid ProblemProgressDTO dto){
        // The token's extra field is passed on as the user name alongside the id, so the service
        // can record who edited the progress.
        String userId = TsTokenConfig.get().getId();
        String userName = TsTokenConfig.get().getExtra();
        patrolTaskService.editProblemProgress(dto,userId,userName);
        return ApiResp.respOK("");
    }

    /**
     * 每日进展-导入
     */
    @PostMapping("/task/problem/progress/import")
    public ApiResp<String> importProblemProgress(@RequestBody @Valid ImportTaskProblemProgressFileDTO dto){
        // The whole token bean goes to the import, and the string the service returns becomes the
        // response data.
        TokenBean user = TsTokenConfig.get();
        return ApiResp.respOK(patrolTaskService.importProblemProgress(dto, user));
    }

    /**
     * 每日进展列表查询
     */
    @GetMapping("/task/problem/progress/page")
    public ApiResp<List<PatrolTaskProblemProgress>> problemProgressPage(@Valid PageDTO dto,
                                                           @Valid @NotEmpty(message = "请输入id") String id){
        // Pages progress entries for one problem id and skips entries with isDeleted 1. As a
        // result, entries removed through the delete endpoint below drop out of this list.
        Page<PatrolTaskProblemProgress> patrolTaskProblemProgressVos = patrolTaskProblemProgressService.page(dto.pageObj(), new LambdaQueryWrapper<PatrolTaskProblemProgress>()
                .eq(PatrolTaskProblemProgress::getProblemId, id).eq(DaoBase::getIsDeleted,0));
        return ApiResp.respOK(patrolTaskProblemProgressVos.getRecords(),patrolTaskProblemProgressVos.getTotal());
    }

    /**
     * 每日进展列表详情
     */
    @GetMapping("/task/problem/progress/detail")
    public ApiResp<PatrolTaskProblemProgress> problemProgressDetail(@Valid @NotEmpty(message = "请输入问题进度id") String id){
        // Looks the entry up by the raw id column only. Unlike the page query, it applies no
        // isDeleted condition.
        PatrolTaskProblemProgress patrolTaskProblemProgress = patrolTaskProblemProgressService.getOne(new QueryWrapper<PatrolTaskProblemProgress>()
                .eq("id", id));
        return ApiResp.respOK(patrolTaskProblemProgress);
    }

    /**
     * 每日进展列表删除
     */
    @PostMapping("/task/problem/progress/del")
    public ApiResp<String> delProblemProgress(@RequestBody @Valid IdDTO dto){
        // Deletion is soft: the entry is flagged isDeleted 1 and updated, not removed. The
        // problem's status is rechecked only after that update, so the flag is already stored when
        // the check runs.
        PatrolTaskProblemProgress byId = patrolTaskProblemProgressService.getById(dto.getId());
        byId.setIsDeleted(1);
        patrolTaskProblemProgressService.updateById(byId);
        patrolTaskProblemService.checkProblemStatus(byId.getProblemId());
        return ApiResp.respOK("");
    }


    /**
     * 巡察文件上传
     */
    @PostMapping("/file/upload")
    public ApiResp<String> upload(@RequestBody @Valid StepsFileDTO dto){
        String userId = TsTokenConfig.get().getId();
        // Files are attached through the steps service, with the caller's id recorded as the
        // uploader.
        patrolTaskService.getPatrolTaskStepsService().file(dto,userId);
        return ApiResp.respOK("");
    }

    /**
     * 删除文件
     */
    @PostMapping("/deleted/file")
    public ApiResp<String> deleted(@RequestBody @Valid FileDTO dto){
        // File removal is delegated with only the DTO. No user id is passed here.
        patrolTaskService.getPatrolTaskStepsService().deletedFile(dto);
        return ApiResp.respOK("");
    }

    /**
     * 步骤结束
     */
    @PostMapping("/task/end")
    public ApiResp<String> taskEnd(@RequestBody @Valid PatrolTaskStepsEndDTO dto){
        String userId = TsTokenConfig.get().getId();
        // Ends a step by its id, passing the caller's id and the client's remark along.
        patrolTaskService.getPatrolTaskStepsService().stepsEnd(dto.getId(), userId, dto.getRemark());
        return ApiResp.respOK("");
    }
    /**
     * 有权限看见的巡查明细
     */
    @GetMapping("/detail")
    public ApiResp<List<DetailVo>> getDetail(String yearId, String stepsId){
        // Both query parameters are optional and passed through as-is, possibly null. No caller id
        // is supplied from this layer.
        return ApiResp.respOK(patrolDetailService.getDetail(yearId,stepsId));
    }

    /**
     * 巡察步骤结束，巡察办审核
     */
    @PostMapping("/examine")
    public ApiResp<String> examine(@RequestBody @Valid ExamineDTO dto){
        String userId = TsTokenConfig.get().getId();
        // The examination of a finished step's files is recorded under the caller's id by the
        // steps service.
        patrolTaskService.getPatrolTaskStepsService().examineFiles(dto,userId);
        return ApiResp.respOK("");
    }

    /**
     * 巡查人员-多类型导入
     */
    @PostMapping("/import")
    public ApiResp<String> userImport(@RequestBody @Valid ImportTaskUserDTO dto) {
        // The import result is a string from the service, which is returned directly as the
        // response data.
        String s = patrolTaskUserService.userImport(dto);
        return ApiResp.respOK(s);
    }

    /**
     * 查询职务类型列表（排除类型为4的）
     */
    @GetMapping("/job/list")
    public ApiResp<List<CoreJobPageVo>> jobList(PageDTO dto){
        // The page size is forced very high so that, in practice, every job type comes back in one
        // page. The exclusion of type "4" is then applied in memory, and StrUtil.equals keeps
        // entries whose type is null.
        dto.setPageSize(1000000000L);
        List<CoreJobPageVo> coreJobPageVos = coreJobTypeService.jobPage(dto);
        return ApiResp.respOK(coreJobPageVos.stream().filter(jobs -> !StrUtil.equals(jobs.getType(), "4")).collect(Collectors.toList()));
    }

    /**
     * 查看当前用户在该巡察中的类型
     */
    @GetMapping("/get/type")
    public ApiResp<String> getType(String id){
        String userId = TsTokenConfig.get().getId();
        // Resolves which role the caller holds in the patrol identified by id, combining that id
        // with the caller's id from the token.
        return ApiResp.respOK(patrolTaskExamineService.getType(id,userId));
    }

    /**
     * 启动流程
     */
    @PostMapping("/process/start")
    public ApiResp<String> startProcess(@RequestBody StartProcessDTO dto){
        String userId = TsTokenConfig.get().getId();
        // Starts the steps for the given DTO as the caller. The response carries no data beyond
        // the empty string.
        patrolTaskService.startSteps(dto,userId);
        return ApiResp.respOK("");
    }

    /**
     * 首页-首页巡察数据-下拉框
     */
    @GetMapping("/year")
    public ApiResp<List<PwRoundYear>> getYear(){
        String userId = TsTokenConfig.get().getId();
        // The year dropdown is built per caller, so it can differ between users.
        List<PwRoundYear> pwRoundYears = pwRoundService.yearList(userId);
        return ApiResp.respOK(pwRoundYears);
    }

    /**
     * 首页-首页巡察数据-饼状图
     */
    @GetMapping("/company/job")
    public ApiResp<List<UserTaskJobVo>> getCompanyJobByYear(@NotEmpty(message = "年份不能为空") String year){
        String userId = TsTokenConfig.get().getId();
        // The pie-chart data is keyed by the requested year and the caller's id.
        return ApiResp.respOK(patrolTaskUserService.getCompanyJobByYear(year,userId));
    }
}
