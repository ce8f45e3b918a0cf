/*
 * Drives patrol tasks from creation to completion and builds the views and statistics shown for
 * them. taskEdit creates a task together with its member list, and taskUpdate moves tasks to
 * status 1 or 2. Moving a task to 1 calls syncStepsToTask, which copies the configured stage,
 * process and step definitions into per-task step rows that carry template and permission JSON,
 * then activates the first of those rows. The per-user views taskProcess and taskSteps read that
 * permission JSON back and match its jobId and type entries against the job ids the user holds in
 * each task's member list. startProcess, startSteps and editProblemProgress change step or
 * progress state, and the remaining query methods total counts per year, round, company and user.
 */
package com.velvavia.inspect.services;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.convert.Convert;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.lang.Validator;
import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.extra.spring.SpringUtil;
import cn.hutool.json.JSON;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.core.pojos.DaoBase;
import com.velvavia.core.pojos.dao.CoreJob;
import com.velvavia.core.pojos.dto.IdDTO;
import com.velvavia.core.pojos.dto.PageDTO;
import com.velvavia.inspect.mapper.PatrolTaskMapper;
import com.velvavia.inspect.pojos.bean.TaskBean;
import com.velvavia.inspect.pojos.bean.TaskStepsBean;
import com.velvavia.inspect.pojos.bean.TaskWarnBean;
import com.velvavia.inspect.pojos.dao.CoreRolesUser;
import com.velvavia.inspect.pojos.dao.CoreUser;
import com.velvavia.inspect.pojos.dao.PatrolFileExamine;
import com.velvavia.inspect.pojos.dao.PatrolReportDTO;
import com.velvavia.inspect.pojos.dao.PatrolSchedule;
import com.velvavia.inspect.pojos.dao.PatrolSteps;
import com.velvavia.inspect.pojos.dao.PatrolStepsTemplate;
import com.velvavia.inspect.pojos.dao.PatrolStepsUser;
import com.velvavia.inspect.pojos.dao.PatrolStepsWarn;
import com.velvavia.inspect.pojos.dao.PatrolTask;
import com.velvavia.inspect.pojos.dao.PatrolTaskExamine;
import com.velvavia.inspect.pojos.dao.PatrolTaskProblem;
import com.velvavia.inspect.pojos.dao.PatrolTaskProblemProgress;
import com.velvavia.inspect.pojos.dao.PatrolTaskResult;
import com.velvavia.inspect.pojos.dao.PatrolTaskSteps;
import com.velvavia.inspect.pojos.dao.PatrolTaskStepsFile;
import com.velvavia.inspect.pojos.dao.PatrolTaskUser;
import com.velvavia.inspect.pojos.dao.PatrolTaskWarn;
import com.velvavia.inspect.pojos.dao.PwRoundYear;
import com.velvavia.inspect.pojos.dto.IdPageDTO;
import com.velvavia.inspect.pojos.dto.ImportTaskProblemProgressFileDTO;
import com.velvavia.inspect.pojos.dto.PatrolTaskEditDTO;
import com.velvavia.inspect.pojos.dto.PatrolTaskProcessDTO;
import com.velvavia.inspect.pojos.dto.PatrolTaskStepsDTO;
import com.velvavia.inspect.pojos.dto.PatrolTaskUpdateDTO;
import com.velvavia.inspect.pojos.dto.ProblemProgressDTO;
import com.velvavia.inspect.pojos.dto.StartProcessDTO;
import com.velvavia.inspect.pojos.vo.CompanyUserVo;
import com.velvavia.inspect.pojos.vo.CoreJobPageVo;
import com.velvavia.inspect.pojos.vo.PatrolStepsUserListVo;
import com.velvavia.inspect.pojos.vo.PatrolTaskStepsCompanyVo;
import com.velvavia.inspect.pojos.vo.PatrolTaskStepsProcessVo;
import com.velvavia.inspect.pojos.vo.PatrolTaskStepsStageVo;
import com.velvavia.inspect.pojos.vo.PatrolTaskStepsVo;
import com.velvavia.inspect.pojos.vo.PatrolTemplateVo;
import com.velvavia.inspect.pojos.vo.PwRoundYearVo;
import com.velvavia.inspect.pojos.vo.TaskCompanyVo;
import com.velvavia.inspect.pojos.vo.TaskListVo;
import com.velvavia.inspect.pojos.vo.TaskStepsFileVo;
import com.velvavia.inspect.pojos.vo.screen.BasicDataVo;
import com.velvavia.inspect.pojos.vo.screen.CompanyCountVo;
import com.velvavia.inspect.pojos.vo.screen.CompanyDetailVo;
import com.velvavia.inspect.pojos.vo.screen.CompanyProblemCountVo;
import com.velvavia.inspect.pojos.vo.screen.CompanyYearProblemCountVo;
import com.velvavia.inspect.pojos.vo.screen.RoundYearProblemVo;
import com.velvavia.inspect.pojos.vo.screen.UserPatrolCountVo;
import com.velvavia.inspect.pojos.vo.screen.YearCompanyVo;
import com.velvavia.inspect.pojos.vo.screen.YearProblemCountVo;
import com.velvavia.login.config.token.bean.TokenBean;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.FileUploadPath;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class PatrolTaskService extends ServiceImpl<PatrolTaskMapper, PatrolTask> {
    @Resource
    CoreUserCompanyService coreUserCompanyService;
    @Resource
    PatrolStageService patrolStageService;
    @Resource
    PatrolStepsTemplateService patrolStepsTemplateService;
    @Resource
    PatrolStepsUserService patrolStepsUserService;
    @Resource
    PatrolTaskStepsService patrolTaskStepsService;
    @Resource
    PatrolStepsWarnService patrolStepsWarnService;
    @Resource
    PatrolTaskWarnService patrolTaskWarnService;
    @Resource
    PatrolTaskExamineService patrolTaskExamineService;
    @Resource
    CoreRolesUserService coreRolesUserService;
    @Resource
    PatrolTaskResultService patrolTaskResultService;
    @Resource
    PatrolTaskProblemService patrolTaskProblemService;
    @Resource
    CoreJobTypeService coreJobTypeService;
    @Resource
    CoreUserService coreUserService;
    @Resource
    PatrolStepsService patrolStepsService;
    @Resource
    PatrolFileExamineService patrolFileExamineService;
    @Resource
    PatrolTaskProblemProgressService patrolTaskProblemProgressService;

    /**
     * Turns the step definitions into concrete step rows for each given task and sends messages
     * for the first steps. taskUpdate calls it with the ids of tasks just moved to status 1. A
     * null or empty list returns at once, before any query runs.
     */
    public void syncStepsToTask(List<String> taskIds){
        if(CollUtil.isEmpty(taskIds)){
            return;
        }
        List<PatrolTaskSteps> needSend = new ArrayList<>();
        for(String taskId : taskIds){

            // Each task gets a live result row if it lacks one, and a task that already has one
            // keeps it. getOne in MyBatis-Plus raises an error when several live rows match.
            PatrolTaskResult one = patrolTaskResultService.getOne(new LambdaQueryWrapper<PatrolTaskResult>().eq(DaoBase::getIsDeleted,0).eq(PatrolTaskResult::getTaskId,taskId));
            if(one==null){
                PatrolTaskResult patrolTaskResult = new PatrolTaskResult();
                patrolTaskResult.setTaskId(taskId);
                patrolTaskResultService.save(patrolTaskResult);
            }

            // The definition rows and the lookups below are loaded again for every task, so each
            // task receives its own fresh PatrolTaskSteps objects. The query returns those rows
            // grouped by the stage, process and step sort columns.
            QueryWrapper<PatrolSteps> wrapper = new QueryWrapper<>();
            wrapper.eq("ps.is_deleted",0).groupBy("ps2.sort","pp.sort","ps.sort");
            List<PatrolTaskSteps> list =  patrolStageService.getBaseMapper().stageList(wrapper);
            // Templates, permissions and warnings are keyed by step id, and jobs by job id, so the
            // per-step loop can look them up without further queries.
            List<PatrolStepsTemplate> templates  = patrolStepsTemplateService.list(new LambdaQueryWrapper<PatrolStepsTemplate>().eq(DaoBase::getIsDeleted,0));
            Map<String, List<PatrolStepsTemplate>> bySteps = templates.stream().collect(Collectors.groupingBy(PatrolStepsTemplate::getStepsId));
            // MySQL FIELD() orders permissions in the listed type sequence, so a step's auth JSON
            // lists upload entries before view, check, audit and so on. A type missing from the
            // list gets FIELD value 0 and sorts ahead of all listed types.
            List<PatrolStepsUser> auth = patrolStepsUserService.list(new LambdaQueryWrapper<PatrolStepsUser>().eq(DaoBase::getIsDeleted,0).last("order by field(type,'upload','view','check','audit','audit2','distributed','end','over')"));
            Map<String, List<PatrolStepsUser>> authList = auth.stream().collect(Collectors.groupingBy(PatrolStepsUser::getStepsId));
            List<PatrolStepsWarn> warns  = patrolStepsWarnService.list(new QueryWrapper<PatrolStepsWarn>().eq("is_deleted",0));
            Map<String, List<PatrolStepsWarn>> warnsBySteps = warns.stream().collect(Collectors.groupingBy(PatrolStepsWarn::getStepsId));
            PageDTO pageDTO = new PageDTO();
            // A page size of -1 is used to fetch all jobs at once. The result is keyed by job id,
            // and the loop uses it to fill in job names on the permission entries.
            pageDTO.setPageSize(-1L);
            List<CoreJobPageVo> coreJobPageVos = coreUserCompanyService.getCoreJobTypeService().jobPage(pageDTO);
            Map<String, CoreJobPageVo> byJobId  = CollUtil.fieldValueMap(coreJobPageVos,"id");
            list.forEach(patrolTaskSteps -> {
                // Each step gets a snowflake id here, before anything is saved, because the
                // warning rows created just below must carry this task step id.
                String id = IdUtil.getSnowflakeNextIdStr();
                patrolTaskSteps.setId(id);
                // One PatrolTaskWarn is created per configured warning of the step, linking the
                // task step to its warning definition. These rows are batch-saved step by step,
                // before the step rows themselves.
                if(CollUtil.isNotEmpty(warnsBySteps.get(patrolTaskSteps.getStepsId()))){
                    List<PatrolTaskWarn> taskWarns  = new ArrayList<>();
                    for(PatrolStepsWarn patrolStepsWarn:warnsBySteps.get(patrolTaskSteps.getStepsId())){
                            PatrolTaskWarn patrolTaskWarn  = new PatrolTaskWarn();
                            patrolTaskWarn.setTaskStepsId(id);
                            patrolTaskWarn.setStepsWarnId(patrolStepsWarn.getId());
                            patrolTaskWarn.setTaskId(taskId);
                            taskWarns.add(patrolTaskWarn);
                    }
                    patrolTaskWarnService.saveBatch(taskWarns);
                }
                patrolTaskSteps.setTaskId(taskId);
                patrolTaskSteps.setType("steps");
                List<PatrolStepsTemplate> templateList =  bySteps.get(patrolTaskSteps.getStepsId());
                List<PatrolTemplateVo> templateVoList = new ArrayList<>();
                // A step with no templates stores an empty string, not a JSON array. Otherwise the
                // step stores an array of {id, name, path} objects; two templates, for example,
                // give a two-element array.
                String jsonStr = "";
                if(CollUtil.isNotEmpty(templateList)){
                    templateList.forEach(template->{
                        PatrolTemplateVo  templateVo = new PatrolTemplateVo();
                        templateVo.setId(template.getId());
                        templateVo.setName(template.getName());
                        templateVo.setPath(template.getPath());
                        templateVoList.add(templateVo);
                    });
                     jsonStr = JSONUtil.toJsonStr(templateVoList);
                }
                patrolTaskSteps.setTemplateJson(jsonStr);

               // Each permission entry carries id, jobId, jobName, type and jobTypeId. jobName is
               // filled only when the job is among the loaded jobs. A step with no permissions
               // stores the empty array "[]". taskProcess and taskSteps later read jobId and type
               // back from this JSON.
               List<PatrolStepsUser> patrolStepsUsers =  authList.get(patrolTaskSteps.getStepsId());
                List<PatrolStepsUserListVo> patrolStepsUserListVos = new ArrayList<>();
               if(CollUtil.isNotEmpty(patrolStepsUsers)){
                   patrolStepsUsers.forEach(patrolStepsUser -> {
                       PatrolStepsUserListVo patrolStepsUserListVo = new PatrolStepsUserListVo();
                     patrolStepsUserListVo.setId(patrolStepsUser.getId());
                     patrolStepsUserListVo.setJobId(patrolStepsUser.getJobId());
                     CoreJob  byId = byJobId.get(patrolStepsUser.getJobId());
                     if(ObjectUtil.isNotEmpty(byId)){
                         patrolStepsUserListVo.setJobName(byId.getName());
                     }
                     patrolStepsUserListVo.setType(patrolStepsUser.getType());
                     patrolStepsUserListVo.setJobTypeId(patrolStepsUser.getJobTypeId());
                     patrolStepsUserListVos.add(patrolStepsUserListVo);

                   });
               }
                patrolTaskSteps.setAuthJson(JSONUtil.toJsonStr(patrolStepsUserListVos));
            });

            // Only the row the query returned first is activated with status 1 and given a start
            // time. The other rows are saved with whatever status the query produced. That first
            // row of each task is kept for notification.
            list.get(0).setStatus(1);
            patrolTaskStepsService.addStartTime(list.get(0).getId());
            patrolTaskStepsService.saveBatch(list);
            needSend.add(list.get(0));
        }
        // The step definition behind the first task's first step decides how many steps are sent.
        // With definition type 0, only that one step goes to stepsSendMessage; otherwise the first
        // step of every synced task does. For example, three tasks with type 1 send three steps,
        // and with type 0 they send one.
        if(CollUtil.isNotEmpty(needSend)){
            PatrolSteps patrolSteps = patrolStepsService.getById(needSend.get(0).getStepsId());
            if(patrolSteps.getType()==0){
                patrolTaskStepsService.stepsSendMessage(CollUtil.newArrayList(needSend.get(0)), true);
            }else{
                patrolTaskStepsService.stepsSendMessage(needSend, true);
            }

        }

    }
    /**
     * Creates a task when the DTO has no id and updates the existing task otherwise. On creation,
     * the year's live tasks are checked first. Any task whose status is not 0 blocks creation with
     * an ApiException, and so does an existing task for the same company.
     */
    public void taskEdit(PatrolTaskEditDTO dto){
        if(StrUtil.isEmpty(dto.getId())){
            List<PatrolTask> taskList = list(new QueryWrapper<PatrolTask>().eq("year_id",dto.getYearId()).eq("is_deleted",0));//检查是否是本年份本轮次
            if(taskList.stream().anyMatch(obj -> !obj.getStatus().equals(0))){
                throw  new ApiException("存在进行中或者已结束的巡察任务,不能创建新的巡察任务");
            }
            if(taskList.stream().anyMatch(obj -> StrUtil.equals(obj.getCompanyId(),dto.getCompanyId()))){
                throw  new ApiException("存在相同名称的巡察任务,不能创建新的巡察任务");
            }
        }
            PatrolTask patrolTask = BeanUtil.copyProperties(dto, PatrolTask.class);
            // The year id must name a live year record, because that year's round id is copied
            // onto the task as its round id.
            PwRoundYear year = SpringUtil.getBean(PwRoundService.class).getPwRoundYearMapper().selectOne(new QueryWrapper<PwRoundYear>().eq("is_deleted",0).eq("id",dto.getYearId()));
            patrolTask.setRoundId(year.getYearRoundId());
            // When the id is empty, saveOrUpdate inserts the task and MyBatis-Plus writes the
            // generated id back onto the entity. The member rows below use that id as their task
            // id.
            saveOrUpdate(patrolTask);
            if(StrUtil.isEmpty(dto.getId())){
                // The member list is built only on creation. Users of role 3 become leader
                // members, users of role 1 become patrolling members, and every user linked to the
                // company becomes a patrolled member. All member rows go in one batch insert.
                List<PatrolTaskUser> taskUsers = new ArrayList<>();
                addRoleUser("leader","3",patrolTask.getId(),taskUsers);
                addRoleUser("patrolling","1",patrolTask.getId(),taskUsers);
                addUserCompany("patrolled",dto.getCompanyId(),patrolTask.getId(),taskUsers);
                patrolTaskStepsService.getPatrolTaskUserService().saveBatch(taskUsers);
            }
    }

    /**
     * Appends one PatrolTaskUser per user holding roleId to taskUsers. Each of them gets the first
     * job of the job list chosen by type: job type 4 for leader, 1 for patrolling. Adds nothing
     * when the role has no users. It is only called with leader and patrolling, the two types that
     * choose a job list.
     */
    private void addRoleUser(String type,String roleId,String taskId,List<PatrolTaskUser> taskUsers){
        PageDTO pageDTO = new PageDTO();
        pageDTO.setPageSize(-1);
        // rolesUserList joins live role assignments to their users. A page size of -1 is used to
        // get all of those users in one page.
        Page<CoreUser> coreUserPage =  coreRolesUserService.getBaseMapper().rolesUserList(pageDTO.pageObj(),new QueryWrapper<CoreRolesUser>().eq("cru.is_deleted",0).eq("cru.roles_id",roleId));
        if(CollUtil.isEmpty(coreUserPage.getRecords())){
            return;
        }
        List<CoreJob> jobs = new ArrayList<>();
        if(StrUtil.equals(type,"leader")){
            jobs  =  coreJobTypeService.getJobListByType("4");
        }else if(StrUtil.equals(type,"patrolling")){
            jobs =  coreJobTypeService.getJobListByType("1");
        }

        for(CoreUser record:coreUserPage.getRecords()){
            PatrolTaskUser patrolTaskUser = new PatrolTaskUser();
            patrolTaskUser.setUserId(record.getId());
            patrolTaskUser.setJobId(jobs.get(0).getId());
            patrolTaskUser.setType(type);
            patrolTaskUser.setUserName(record.getName());
            patrolTaskUser.setUserNo(record.getNo());
            patrolTaskUser.setJobName(jobs.get(0).getName());
            patrolTaskUser.setTaskId(taskId);
            taskUsers.add(patrolTaskUser);
        }
    }

    /**
     * Soft-deletes a task by setting is_deleted to 1 on the task row and on the rows of its
     * members, its result and its schedule entries. The update wrappers touch only those four
     * tables.
     */
    public void taskDel(IdDTO dto){
        LambdaUpdateWrapper<PatrolTask> wrapper = new LambdaUpdateWrapper<PatrolTask>();
        wrapper.eq(DaoBase::getId,dto.getId());
        wrapper.set(DaoBase::getIsDeleted,1);
        update(wrapper);
        coreUserCompanyService.getPatrolTaskUserService().update(new UpdateWrapper<PatrolTaskUser>().eq("task_id",dto.getId()).set("is_deleted",1));
        patrolTaskResultService.update(new UpdateWrapper<PatrolTaskResult>().eq("task_id",dto.getId()).set("is_deleted",1));
        patrolTaskStepsService.getPatrolScheduleService().update(new UpdateWrapper<PatrolSchedule>().eq("task_id",dto.getId()).set("is_deleted",1));
    }

    /**
     * Returns every year (page size -1) with its live tasks. A year's status is 0 when any of its
     * tasks has status "0", otherwise 1. For example, task statuses "1" and "2" give 1, while "0"
     * and "1" give 0. A year with no tasks also gets 1, because anyMatch is false on an empty
     * list.
     */
    public List<TaskListVo> taskPage(){
        PageDTO pageDTO = new PageDTO();
        pageDTO.setPageSize(-1);
        Page<PwRoundYearVo> yearPage = SpringUtil.getBean(PwRoundService.class).yearPage(pageDTO);

        List<TaskListVo> taskListVos = new ArrayList<>();
        for(PwRoundYearVo patrolYearVo:yearPage.getRecords()){
            // TaskBean exposes status as a string, so it is compared with "0" here, whereas
            // PatrolTask statuses elsewhere are compared as integers.
            List<TaskBean> taskLists = this.getBaseMapper().getTaskDetail(new QueryWrapper<PatrolTask>().eq("pt.is_deleted",0).eq("pt.year_id",patrolYearVo.getId()));
            boolean b = taskLists.stream().anyMatch(obj->StrUtil.equals(obj.getStatus(),"0"));

            for(TaskBean task :taskLists ){
                // Each task that has problems gets them attached as its rectification report. A
                // task with none keeps whatever value the mapper left in that field.
                List<PatrolTaskProblem> list=   patrolTaskProblemService.getBaseMapper().getProblem(task.getId());
                if(CollUtil.isNotEmpty(list)){
                    task.setRectificationReport(list);
                }
            }
            TaskListVo taskListVo = new TaskListVo();
            if(b){
                taskListVo.setStatus(0);
            }else{
                taskListVo.setStatus(1);
            }

            taskListVo.setRoundId(patrolYearVo.getYearRoundId());
            taskListVo.setRoundName(patrolYearVo.getYearRoundName());
            taskListVo.setTaskList(taskLists);
            taskListVo.setYearId(patrolYearVo.getId());
            taskListVo.setYearName(patrolYearVo.getName());
            taskListVos.add(taskListVo);
        }
       return taskListVos;
    }

    /**
     * Sets the status of one task or of all tasks in a year. For status 1 it also records a start
     * time and creates the task's steps, and for status 2 it records an end time and closes every
     * step.
     */
    public void taskUpdate(PatrolTaskUpdateDTO dto){
        List<TaskCompanyVo> taskList = new ArrayList<>();
        // Without an id, the update covers every live task of the year. With an id, it covers only
        // that task, and the company name is fetched for the validation message.
        if(StrUtil.isEmpty(dto.getId())){
            taskList = this.getBaseMapper().list(new QueryWrapper<PatrolTask>().eq("pt.is_deleted",0).eq("pt.year_id",dto.getYearId()));
        }else{
            PatrolTask byId = getById(dto.getId());
            TaskCompanyVo taskCompanyVo = BeanUtil.copyProperties(byId, TaskCompanyVo.class);
            taskCompanyVo.setCompanyName(coreUserCompanyService.getPatrolCompanyService().getById(byId.getCompanyId()).getName());
            taskList.add(taskCompanyVo);
        }
        for(TaskCompanyVo patrolTask: taskList){
            // For status 1, every task must have at least one member of type patrolling, one of
            // type patrol and one of type patrolled. Validator.validateFalse throws when its
            // condition is true, with a message naming the company. This check finishes before the
            // write loop, so one misconfigured task stops the update before any task is written.
            if (ObjectUtil.equals(dto.getStatus(),1)) {
                List<PatrolTaskUser> list = coreUserCompanyService.getPatrolTaskUserService().list(new LambdaQueryWrapper<PatrolTaskUser>().eq(DaoBase::getIsDeleted, 0).eq(PatrolTaskUser::getTaskId, patrolTask.getId()));
                List<PatrolTaskUser> patrollingList = list.stream().filter(patrolling-> StrUtil.equals(patrolling.getType(),"patrolling")).collect(Collectors.toList());
                List<PatrolTaskUser> patrols = list.stream().filter(patrol-> StrUtil.equals(patrol.getType(),"patrol")).collect(Collectors.toList());
                List<PatrolTaskUser> patrolledList = list.stream().filter(patrolled-> StrUtil.equals(patrolled.getType(),"patrolled")).collect(Collectors.toList());
                Validator.validateFalse((CollUtil.isEmpty(patrollingList) || (CollUtil.isEmpty(patrols) || CollUtil.isEmpty(patrolledList))), patrolTask.getCompanyName()+"未配置相关人员");
            }
        }
        List<String> list = new ArrayList<>();
        for(PatrolTask patrolTask: taskList){
            // Tasks already at status 2 are skipped, so a finished task is neither restarted nor
            // ended a second time.
            if(ObjectUtil.equals(patrolTask.getStatus(),2)){
                continue;
            }
            patrolTask.setStatus(dto.getStatus());
            if(ObjectUtil.equals(dto.getStatus(),1)){
                // The start time is stored as a "yyyy-MM-dd HH:mm:ss" string. Only tasks moved to
                // 1 are collected, and only those get steps created.
                patrolTask.setStartTime(DateUtil.format(DateUtil.date(),"yyyy-MM-dd HH:mm:ss"));
                list.add(patrolTask.getId());
            }else if(ObjectUtil.equals(dto.getStatus(),2)){
                // Ending a task also sets every live step row of that task to status 2.
                patrolTask.setEndTime(Convert.toStr(DateUtil.date()));
                patrolTaskStepsService.update(new UpdateWrapper<PatrolTaskSteps>().eq("is_deleted",0).eq("task_id",patrolTask.getId()).set("status",2));
            }
            updateById(patrolTask);
        }
        // This call also runs when no task was collected; syncStepsToTask returns at once for an
        // empty list.
        syncStepsToTask(list);
    }

    /**
     * Builds a stage, process and step tree over the year's tasks in which userId is a member,
     * merging the same step across all of those tasks. Returns null when the user belongs to no
     * task in that year.
     */
    public List<PatrolTaskStepsStageVo>  taskProcess(PatrolTaskProcessDTO dto,String userId){
        List<PatrolTask> taskList = this.getBaseMapper().joinList(new QueryWrapper<PatrolTask>().eq("pt.is_deleted", 0).eq("pt.year_id", dto.getYearId()).eq("ptu.user_id", userId));
        if(CollUtil.isEmpty(taskList)){
            return null;
        }
        List<String> taskIds = taskList.stream().map(DaoBase::getId).collect(Collectors.toList());
        List<PatrolTaskSteps> taskStepsList= patrolTaskStepsService.list(new QueryWrapper<PatrolTaskSteps>().eq("is_deleted",0).in("task_id",taskIds));
        Map<String, List<PatrolTaskSteps>> stepsByStageId = taskStepsList.stream().collect(Collectors.groupingBy(PatrolTaskSteps::getStageId));


        List<PatrolTaskUser> taskUsers  = coreUserCompanyService.getPatrolTaskUserService().list(new QueryWrapper<PatrolTaskUser>().eq("is_deleted",0).eq("user_id",userId).in("task_id",taskIds));
        // Maps each task id to the set of job ids the user holds in that task. It decides below
        // whether a step row can be acted on by the user.
        Map<String, Set<String>> jobs = taskUsers.stream().collect(Collectors.groupingBy(PatrolTaskUser::getTaskId,Collectors.mapping(PatrolTaskUser::getJobId,Collectors.toSet())));
        List<PatrolTaskStepsStageVo> vos = new ArrayList<>();
        for(String stageId: stepsByStageId.keySet()){
            PatrolTaskStepsStageVo stage = new PatrolTaskStepsStageVo();
            List<PatrolTaskSteps> patrolTaskSteps = stepsByStageId.get(stageId);
            stage.setStageSort(patrolTaskSteps.get(0).getStageSort());
            stage.setStageRemark(patrolTaskSteps.get(0).getStageRemark());
            stage.setStageId(patrolTaskSteps.get(0).getStageId());
            stage.setStageName(patrolTaskSteps.get(0).getStageName());
            // The button is set to 1 when any of the user's memberships has type patrolling, and
            // left unset otherwise. The value is the same for every stage.
            taskUsers.stream().filter(obj -> StrUtil.equals(obj.getType(),"patrolling")).findFirst().ifPresent(o -> stage.setButton(ObjectUtil.isNotNull(o)?1:0));
            // Status roll-up, used at stage, process and step level: all 0 gives 0, all 2 gives 2,
            // and any mix gives 1. For example, steps with statuses 0, 0 and 2 roll up to 1.
            if(patrolTaskSteps.stream().allMatch(obj->ObjectUtil.equals(obj.getStatus(),0))){
                stage.setStageStatus(0);
            }else if(patrolTaskSteps.stream().allMatch(obj->ObjectUtil.equals(obj.getStatus(),2))){
                stage.setStageStatus(2);
            }else {
                stage.setStageStatus(1);
            }
            int count = 0;
            // count adds up, across the whole stage, the step groups in which the user has at
            // least one actionable row. It becomes the stage's scheduleCount.
            Map<String,List<PatrolTaskSteps>> byProcessIds  = patrolTaskSteps.stream().collect(Collectors.groupingBy(PatrolTaskSteps::getProcessId));
            List<PatrolTaskStepsProcessVo> patrolTaskStepsProcessVos = new ArrayList<>();
            for(String processId :byProcessIds.keySet()){
               List<PatrolTaskSteps> processSteps= byProcessIds.get(processId);
               PatrolTaskStepsProcessVo processVo = new PatrolTaskStepsProcessVo();
                if(processSteps.stream().allMatch(obj->ObjectUtil.equals(obj.getStatus(),0))){
                    processVo.setProcessStatus(0);
                }else if(processSteps.stream().allMatch(obj->ObjectUtil.equals(obj.getStatus(),2))){
                    processVo.setProcessStatus(2);
                }else {
                    processVo.setProcessStatus(1);
                }
               PatrolTaskSteps firstSteps =  processSteps.get(0);
               processVo.setProcessId(firstSteps.getProcessId());
               processVo.setProcessName(firstSteps.getProcessName());
               processVo.setProcessSort(firstSteps.getProcessSort());
               processVo.setProcessRemark(firstSteps.getProcessRemark());
               patrolTaskStepsProcessVos.add(processVo);

              List<PatrolTaskStepsVo> taskSteps = new ArrayList<>();
              // Rows sharing a step id come from different tasks. They merge into one view entry
              // whose sort, name, remark and types are taken from the first row.
              Map<String,List<PatrolTaskSteps>> byTaskIdSteps = processSteps.stream().collect(Collectors.groupingBy(PatrolTaskSteps::getStepsId));
                for (String k:byTaskIdSteps.keySet()) {
                    List<PatrolTaskSteps> v = byTaskIdSteps.get(k);
                  PatrolTaskStepsVo patrolTaskStepsVo = new PatrolTaskStepsVo();
                    patrolTaskStepsVo.setSort(v.get(0).getSort());
                    patrolTaskStepsVo.setStepsId(k);
                    patrolTaskStepsVo.setStepsRemark(v.get(0).getStepsRemark());
                    patrolTaskStepsVo.setStepsName(v.get(0).getStepsName());
                    patrolTaskStepsVo.setStepsType(v.get(0).getStepsType());
                    patrolTaskStepsVo.setType(v.get(0).getType());
                    List<PatrolTaskSteps> hasAuthSteps = new ArrayList<>();
                    // A row is actionable when its status is 1 and its auth JSON holds an entry
                    // other than view for a job the user holds in that row's task. For example, if
                    // the user holds job J in task T, a status-1 row of T with {jobId: J, type:
                    // upload} sets hasAuth to 1, while a lone {jobId: J, type: view} entry does
                    // not.
                    v.stream().forEach(obj-> JSONUtil.toList(obj.getAuthJson(), JSONObject.class).stream().forEach(o->{
                        if(CollUtil.contains(jobs.get(obj.getTaskId()),o.getStr("jobId")) && !StrUtil.equals("view",o.getStr("type")) && obj.getStatus()==1){
                            patrolTaskStepsVo.setHasAuth(1);
                            hasAuthSteps.add(obj);
                        }
                    }));
                    taskSteps.add(patrolTaskStepsVo);

                    if(patrolTaskStepsVo.getHasAuth()!=null){
                        count++;
                    }
                    if(v.stream().allMatch(obj->ObjectUtil.equals(obj.getStatus(),0))){
                        patrolTaskStepsVo.setStatus(0);
                    }else if(v.stream().allMatch(obj->ObjectUtil.equals(obj.getStatus(),2))){
                        patrolTaskStepsVo.setStatus(2);
                    }else {
                        patrolTaskStepsVo.setStatus(1);
                    }
                }
                // Steps, processes and stages are each ordered ascending by their own sort field,
                // because the map groupings above do not keep any order.
                taskSteps.sort(Comparator.comparing(PatrolTaskStepsVo::getSort));
                processVo.setSteps(taskSteps);
            }

            patrolTaskStepsProcessVos.sort(Comparator.comparing(PatrolTaskStepsProcessVo::getProcessSort));
            stage.setProcessList(patrolTaskStepsProcessVos);
            stage.setScheduleCount(count);
            vos.add(stage);
        }
        vos.sort(Comparator.comparing(PatrolTaskStepsStageVo::getStageSort));
       return vos;
    }

    /**
     * Builds the detail of one step for the user across the year's tasks. It holds one entry per
     * task the user is a member of, plus an aggregate entry whose id, taskId and companyId are
     * "0". An empty view object is returned when no row matches.
     */
    public PatrolTaskStepsVo taskSteps(PatrolTaskStepsDTO dto,String userId){
        List<TaskStepsBean> stepsList =  patrolTaskStepsService.getBaseMapper().taskList(new QueryWrapper<PatrolTaskSteps>().eq("pts.is_deleted",0).eq("pts.steps_id",dto.getStepsId())
                .eq("pt.year_id",dto.getYearId()).eq("ptu.user_id",userId).groupBy("pts.id")
        );
        PatrolTaskStepsVo patrolTaskStepsVo = new PatrolTaskStepsVo();
        if(CollUtil.isEmpty(stepsList)){
            return patrolTaskStepsVo;
        }
        // The shared step fields come from the first matched row.
        patrolTaskStepsVo =  BeanUtil.copyProperties(stepsList.get(0),PatrolTaskStepsVo.class);
        List<PatrolTaskStepsCompanyVo> companyVos = new ArrayList<>();
        PatrolTaskStepsCompanyVo companyVoAll = new PatrolTaskStepsCompanyVo();
        List<PatrolTaskProblem> taskProblemALL = new ArrayList<>();
        companyVoAll.setCompanyName("全部");
        companyVoAll.setCompanyId("0");
        companyVoAll.setId("0");
        companyVoAll.setTaskId("0");
        // The statuses of all matched rows feed the final roll-up, including rows skipped just
        // below because the user has no membership in that task.
        Set<Integer> status = new HashSet<>();
        for(TaskStepsBean steps : stepsList){
            status.add(steps.getStatus());
            // These are the user's memberships in this task. Their job ids select the warnings,
            // file visibility and permissions below.
            List<PatrolTaskUser> taskUsers = coreUserCompanyService.getPatrolTaskUserService().list(new QueryWrapper<PatrolTaskUser>().eq("is_deleted",0).eq("task_id",steps.getTaskId()).eq("user_id",userId));
            if(CollUtil.isEmpty(taskUsers)){
                continue;
            }
            PatrolTaskStepsCompanyVo patrolTaskStepsCompanyVo = BeanUtil.copyProperties(steps,PatrolTaskStepsCompanyVo.class,"file");
            List<String> jobIds = taskUsers.stream().map(PatrolTaskUser::getJobId).collect(Collectors.toList());
            // Only warnings configured for the user's jobs and already given an end time are
            // shown. Their end times are joined with commas into one deadline message.
            List<TaskWarnBean> warnList = patrolTaskWarnService.getBaseMapper().list(new QueryWrapper<PatrolTaskWarn>().eq("ptw.is_deleted",0).eq("ptw.task_steps_id",steps.getId()).in("psw.job_id",jobIds).isNotNull("ptw.end_time"));
            if(CollUtil.isNotEmpty(warnList)) {
                List<String> endTime = warnList.stream().map(TaskWarnBean::getEndTime).collect(Collectors.toList());
                String join = CollUtil.join(endTime, ",");
                patrolTaskStepsCompanyVo.setWarnStr("该任务需要在" + join + "前完成");
            }
            // Every step row of the same task and process is scanned, so files from other steps of
            // the process appear here whenever the user has view permission on those steps.
            List<PatrolTaskSteps> list  = patrolTaskStepsService.list(new QueryWrapper<PatrolTaskSteps>().eq("is_deleted",0).eq("task_id",steps.getTaskId()).eq("process_id",steps.getProcessId()));

            List<TaskStepsFileVo> files = new ArrayList<>();
            for(PatrolTaskSteps patrolTaskSteps : list){
                List<JSONObject> authList = JSONUtil.toList(patrolTaskSteps.getAuthJson(), JSONObject.class);
               // View permission means the row's auth JSON has an entry of type view for a job the
               // user holds in this task.
               boolean b =   authList.stream().anyMatch(obj-> {
                 for (PatrolTaskUser taskUser : taskUsers) {
                     if (StrUtil.equals(obj.getStr("type"), "view") && StrUtil.equals(taskUser.getJobId(), obj.getStr("jobId"))) {
                         return true;
                     }
                 }
                 return false;
               });

               if(b){
                   List<PatrolTaskStepsFile> file  = patrolTaskStepsService.getPatrolTaskStepsFileService().list(new LambdaQueryWrapper<PatrolTaskStepsFile>().eq(DaoBase::getIsDeleted,0).eq(PatrolTaskStepsFile::getTaskStepsId,patrolTaskSteps.getId()));
                   if (CollUtil.isNotEmpty(file)) {
                       for (PatrolTaskStepsFile patrolTaskStepsFile : file) {
                           TaskStepsFileVo taskStepsFileVo = BeanUtil.copyProperties(patrolTaskStepsFile,TaskStepsFileVo.class);
                           taskStepsFileVo.setDate(DateUtil.format(patrolTaskStepsFile.getCreateTime(),"yyyy-MM-dd HH:mm:ss"));
                           // The deleted flag is 1 for files the user uploaded and 0 for files
                           // uploaded by anyone else.
                           taskStepsFileVo.setDeleted(StrUtil.equals(patrolTaskStepsFile.getUploadUserId(),userId)?1:0);
                           List<PatrolFileExamine> examines  = patrolFileExamineService.list(new LambdaQueryWrapper<PatrolFileExamine>().eq(DaoBase::getIsDeleted,0).eq(PatrolFileExamine::getFileId,taskStepsFileVo.getId()));
                            taskStepsFileVo.setExamines(examines);
                            // The countersign list holds the task members who have any job
                            // configured with type audit2 on the requested step. The GROUP BY on
                            // user_id returns one row per user. The list stays unset when no job
                            // or member qualifies.
                            List<PatrolStepsUser> stepsUsers = patrolTaskStepsService.getPatrolStepsUserService().list(new LambdaQueryWrapper<PatrolStepsUser>().eq(DaoBase::getIsDeleted,0).eq(PatrolStepsUser::getStepsId,steps.getStepsId()).eq(PatrolStepsUser::getType,"audit2"));
                            List<String> huiJobIds = stepsUsers.stream().map(PatrolStepsUser::getJobId).collect(Collectors.toList());
                            if(CollUtil.isNotEmpty(huiJobIds)){
                                List<PatrolTaskUser> huiQianTaskUsers  = coreUserCompanyService.getPatrolTaskUserService().list(new QueryWrapper<PatrolTaskUser>().eq("is_deleted",0).eq("task_id", steps.getTaskId()).in("job_id",huiJobIds).groupBy("user_id"));
                                if(CollUtil.isNotEmpty(huiQianTaskUsers)){
                                    taskStepsFileVo.setHuiQianTaskUsers(huiQianTaskUsers);
                                }
                            }

                           files.add(taskStepsFileVo);
                       }
                   }
               }
            }
            patrolTaskStepsCompanyVo.setFile(files);
            // Reads the user's current audit2 examination (is_now = 1) on this task step, if one
            // exists.
            PatrolTaskExamine examine = patrolTaskExamineService.getOne(new QueryWrapper<PatrolTaskExamine>().eq("is_deleted",0).eq("user_id",userId).eq("task_steps_id",steps.getId()).eq("is_now",1).eq("type","audit2").last("limit 1"));
            List<JSONObject> jobs = new ArrayList<>();
            // The auth JSON returned keeps only entries other than view for jobs the user holds.
            // An audit2 entry is dropped once the user has a current audit2 examination. For
            // example, entries upload/J and audit2/J, together with such an examination, leave
            // only upload/J.
            for(JSONObject job:JSONUtil.toList(steps.getAuthJson(), JSONObject.class)){
              if(StrUtil.equals(job.getStr("type"),"view")){
                  continue;
              }
              for(PatrolTaskUser patrolTaskUser: taskUsers){
                  if(StrUtil.equals(patrolTaskUser.getJobId(),job.getStr("jobId"))){
                      if(!(StrUtil.equals(job.getStr("type"),"audit2") && ObjectUtil.isNotNull(examine))){
                          jobs.add(job);
                      }
                  }
              }
                JSON parse = JSONUtil.parse(jobs);
                patrolTaskStepsCompanyVo.setAuthJson(parse.toString());
            }
            // For step type 3, the task's problems are attached to its entry and also added to the
            // aggregate entry's list.
            if(steps.getStepsType()!=null && steps.getStepsType()==3){//整改报告的问题
               List<PatrolTaskProblem> patrolTaskProblemList =  patrolTaskProblemService.getBaseMapper().getProblem(patrolTaskStepsCompanyVo.getTaskId());
               patrolTaskStepsCompanyVo.setTaskProblems(patrolTaskProblemList);
                taskProblemALL.addAll(patrolTaskProblemList);
            }
            companyVos.add(patrolTaskStepsCompanyVo);
        }
        // Applies the same roll-up rule to the distinct statuses collected above; for example, the
        // set {0, 1} gives 1.
        if(status.stream().allMatch(obj->obj==0)){
            patrolTaskStepsVo.setStatus(0);
        }else if(status.stream().allMatch(obj->obj==2)){
            patrolTaskStepsVo.setStatus(2);
        }else{
            patrolTaskStepsVo.setStatus(1);
        }
        companyVoAll.setTaskProblems(taskProblemALL);
        companyVos.add(companyVoAll);
        // The entries, the aggregate one included, are ordered by taskId compared as strings.
        companyVos = companyVos.stream().sorted(Comparator.comparing(PatrolTaskStepsCompanyVo::getTaskId)).collect(Collectors.toList());
                patrolTaskStepsVo.setSteps(companyVos);
        return patrolTaskStepsVo;
    }

    /**
     * Activates the first step of a process in every task of the year where userId is a patrolling
     * member. Because rollbackFor is Exception, any exception rolls back every status update made
     * in this call.
     */
    @Transactional(rollbackFor = Exception.class)
    public void startProcess(String yearId,String processId,String userId){
        List<PatrolTask> tasks  = this.getBaseMapper().joinList(new QueryWrapper<PatrolTask>().eq("pt.is_deleted",0).eq("pt.year_id",yearId).eq("ptu.user_id",userId).eq("ptu.type","patrolling"));
        if(CollUtil.isEmpty(tasks)){
            return ;
        }
        List<String> taskIds = tasks.stream().map(DaoBase::getId).collect(Collectors.toList());

      List<PatrolTaskSteps> list =  patrolTaskStepsService.list(new QueryWrapper<PatrolTaskSteps>().eq("is_deleted",0).eq("process_id",processId)
              .orderByAsc("sort").in("task_id",taskIds));
      // Rows are ordered by sort, and the first taskIds.size() of them are taken, one lowest-sort
      // row per task being expected. For example, three tasks each with a two-step process give
      // six rows, and the first three are activated.
      List<PatrolTaskSteps>  sub = CollUtil.sub(list, 0, taskIds.size());
      if(CollUtil.isEmpty(sub)){
          return ;
      }
       for(PatrolTaskSteps steps:sub){
           steps.setStatus(1);
           patrolTaskStepsService.updateById(steps);
           patrolTaskStepsService.addStartTime(steps.getId());
       }
       // Steps of type 0 send a message for the first activated step only; other types send one
       // for every activated step.
       if(sub.get(0).getStepsType() == 0){
           patrolTaskStepsService.stepsSendMessage(CollUtil.newArrayList(sub.get(0)), true);
       }else{
           patrolTaskStepsService.stepsSendMessage(sub, true);
       }

    }

    /**
     * Appends one member row of the given type for each pair of company user and job. A user with
     * two jobs, for example, yields two rows. Nothing is added when the company has no users.
     */
    public void addUserCompany(String type, String companyId, String taskId, List<PatrolTaskUser> list) {
        IdPageDTO page = new IdPageDTO();
        page.setPageSize(-1);
        page.setId(companyId);
        Page<CompanyUserVo> leader = coreUserCompanyService.companyUserPage(page);
        leader.getRecords().forEach(user -> {
            user.getJobList().forEach(jobBean -> {
                PatrolTaskUser taskUser = new PatrolTaskUser();
                taskUser.setTaskId(taskId);
                taskUser.setUserId(user.getUserId());
                taskUser.setUserNo(user.getNo());
                taskUser.setUserName(user.getName());
                taskUser.setType(type);
                taskUser.setJobId(jobBean.getJobId());
                taskUser.setJobName(jobBean.getJobName());
                list.add(taskUser);
            });
        });
    }


    /**
     * Totals come from the mapper over live tasks whose status is not 0. The user count is set
     * separately as the number of live users, leaving out the one with number 900003.
     */
    public BasicDataVo getBasicData(){
        BasicDataVo vo  =  this.getBaseMapper().getBasicData(new QueryWrapper<PatrolTask>().ne("pt.status",0).eq("pt.is_deleted", 0));
        PageDTO pageDTO = new PageDTO();
        pageDTO.setPageSize(-1);
        vo.setUserCount(coreUserService.list(new LambdaQueryWrapper<CoreUser>().eq(DaoBase::getIsDeleted,0).ne(CoreUser::getNo,"900003")).size());
        return vo;
    }

    /**
     * Groups all years by round id and gives each year problem counts from the mapper. Returns
     * null when there are no years. Rounds come out in the grouping map's order, not in any sorted
     * order.
     */
    public List<RoundYearProblemVo> getYearProblemCount(){
        PageDTO pageDTO = new PageDTO();
        pageDTO.setPageSize(-1);
        List<PwRoundYearVo> years = SpringUtil.getBean(PwRoundService.class).yearPage(pageDTO).getRecords();
      if(CollUtil.isEmpty(years)){
          return null;
      }
      Map<String, List<PwRoundYearVo>> byYearRoundId =  years.stream().collect(Collectors.groupingBy(PwRoundYear::getYearRoundId));
      List<RoundYearProblemVo> list = new ArrayList<>();
      for(String s:byYearRoundId.keySet()){
        List<PwRoundYearVo> patrolYearVos = byYearRoundId.get(s);
        RoundYearProblemVo roundYearProblemVo = new RoundYearProblemVo();
        roundYearProblemVo.setRoundName(patrolYearVos.get(0).getYearRoundName());
        roundYearProblemVo.setRoundId(patrolYearVos.get(0).getYearRoundId());
        List<YearProblemCountVo> countVos = new ArrayList<>();
        for(PwRoundYearVo patrolYearVo : patrolYearVos){
            YearProblemCountVo vo  = this.getBaseMapper().getYearProblemCount(new QueryWrapper<PatrolTask>().eq("pt.is_deleted",0).eq("pt.year_id",patrolYearVo.getId()));
            vo.setYearName(patrolYearVo.getName());
            vo.setYearId(patrolYearVo.getId());
            countVos.add(vo);
        }
        roundYearProblemVo.setList(countVos);
          list.add(roundYearProblemVo);
      }

        return list;
    }

    /**
     * Over live tasks whose status is not 0, builds one entry per year that lists each task's
     * company with its problem counts. The four level counts fall back to 0 when the mapper
     * returns null. The found and solved counts are copied as they are.
     */
    public List<CompanyYearProblemCountVo> getCompanyYearProblemCount( ){
        List<TaskBean> taskBean = this.getBaseMapper().getTaskDetail(new QueryWrapper<PatrolTask>().eq("pt.is_deleted",0).ne("pt.status",0));
        Map<String, List<TaskBean>> taskByYearId = taskBean.stream().collect(Collectors.groupingBy(TaskBean::getYearId));
        List<CompanyYearProblemCountVo> list = new ArrayList<>();
        taskByYearId.forEach((k,v)-> {
            CompanyYearProblemCountVo companyYearProblemCountVo = new CompanyYearProblemCountVo();
            companyYearProblemCountVo.setYearId(k);
            companyYearProblemCountVo.setYearName(v.get(0).getYearName());
          List<CompanyProblemCountVo> problemCountVos = new ArrayList<>();
          v.forEach(obj->{
              CompanyProblemCountVo companyProblemCountVo = new CompanyProblemCountVo();
              companyProblemCountVo.setCompanyId(obj.getCompanyId());
              companyProblemCountVo.setCompanyName(obj.getSimpleName());
              companyProblemCountVo.setFindProblemCount(obj.getFindProblemCount());
              companyProblemCountVo.setSolvedProblemCount(obj.getSolvedProblemCount());
              companyProblemCountVo.setFirstCount(obj.getFirstCount()==null?0:obj.getFirstCount());
              companyProblemCountVo.setSecondCount(obj.getSecondCount()==null?0:obj.getSecondCount());
              companyProblemCountVo.setThirdCount(obj.getThirdCount()==null?0:obj.getThirdCount());
              companyProblemCountVo.setFourthCount(obj.getFourthCount()==null?0:obj.getFourthCount());
              problemCountVos.add(companyProblemCountVo);
          });
          companyYearProblemCountVo.setList(problemCountVos);
          list.add(companyYearProblemCountVo);
        });
        return list;
    }


    /**
     * Returns per-user counts from the mapper, grouped by user name and ordered from the highest
     * count to the lowest.
     */
    public List<UserPatrolCountVo> getUserPatrolCount(){
       List<UserPatrolCountVo>  userPatrolCount  =  this.getBaseMapper().getUserPatrolCount(new QueryWrapper<PatrolTask>().eq("cu.is_deleted",0).groupBy("cu.name"));
       return userPatrolCount.stream().sorted(Comparator.comparing(UserPatrolCountVo::getCount,Comparator.reverseOrder())).collect(Collectors.toList());
    }

    /**
     * Per-company counts over live tasks whose status is not 0, one row per company id.
     */
    public List<CompanyCountVo> getCompanyPatrolCount(){
        return this.getBaseMapper().getCompanyPatrolCount(new QueryWrapper<PatrolTask>().eq("pt.is_deleted",0).ne("pt.status",0).groupBy("pt.company_id"));
    }

    /**
     * For each year, lists every task whose status is not 0 with its company, its open and solved
     * problems, and the step it has reached. Returns null when no task qualifies.
     */
    public List<YearCompanyVo> getYearCompanyDetail(){
        List<TaskBean>  bean =  this.getBaseMapper().getTaskDetail(new QueryWrapper<PatrolTask>().eq("pt.is_deleted",0).orderByDesc("py.start_time").ne("pt.status",0));
        if(CollUtil.isEmpty(bean)){
            return null;
        }
        Map<String, List<TaskBean>> byYearId = bean.stream().collect(Collectors.groupingBy(TaskBean::getYearId));
        List<YearCompanyVo> vos = new ArrayList<>();
       for(String s : byYearId.keySet()){
           YearCompanyVo yearCompanyVo = new YearCompanyVo();
           List<TaskBean> taskBeans = byYearId.get(s);
           yearCompanyVo.setYearId(s);
           yearCompanyVo.setYearName(taskBeans.get(0).getYearName());
           // The year's start time comes from its first task row. The final order of years is set
           // by the sort at the end of the method.
           yearCompanyVo.setStartTime(taskBeans.get(0).getStartTime());
           List<CompanyDetailVo> companyDetailVos = new ArrayList<>();
           for(TaskBean taskBean : taskBeans){
               List<PatrolTaskProblem> problem  = patrolTaskProblemService.getProblem(taskBean.getId());
               CompanyDetailVo companyDetailVo = BeanUtil.copyProperties(taskBean, CompanyDetailVo.class);
               // findProblemCount is replaced by the count still open, so 10 found and 4 solved
               // become 6.
               companyDetailVo.setFindProblemCount(companyDetailVo.getFindProblemCount() - companyDetailVo.getSolvedProblemCount());
               if(CollUtil.isNotEmpty(problem)) {
                   // Problems with status 0 go into problemList. Every other status group is
                   // written into solvedProblemList.
                   Map<Integer, List<PatrolTaskProblem>> collect = problem.stream().collect(Collectors.groupingBy(PatrolTaskProblem::getStatus));
                   collect.forEach((k, v) -> {
                       if (ObjectUtil.equals(k, 0)) {
                           companyDetailVo.setProblemList(v);
                       } else {
                           companyDetailVo.setSolvedProblemList(v);
                       }
                   });
               }
               // For a task at status "1", the step shown is the first active row ordered by
               // process_id and then sort, or, failing that, the first row with status 0.
               // stepStatus is set to 1 in both cases, even when neither query finds a row.
               if(StrUtil.equals(taskBean.getStatus(),"1")){
                   PatrolTaskSteps one  = patrolTaskStepsService.getOne(new QueryWrapper<PatrolTaskSteps>().eq("is_deleted",0).eq("task_id",taskBean.getId()).eq("status",1).orderByAsc("process_id","sort").last("limit 1"));
                   if(ObjectUtil.isNotNull(one)){
                       companyDetailVo.setStepName(one.getStepsName());
                   }else{
                        one  = patrolTaskStepsService.getOne(new QueryWrapper<PatrolTaskSteps>().eq("is_deleted",0).eq("task_id",taskBean.getId()).eq("status",0).orderByAsc("process_id","sort").last("limit 1"));
                       if(ObjectUtil.isNotNull(one)){
                           companyDetailVo.setStepName(one.getStepsName());
                       }
                   }
                   companyDetailVo.setStepStatus(1);
               }else if(StrUtil.equals(taskBean.getStatus(),"2")){
                   PatrolTaskSteps one  = patrolTaskStepsService.getOne(new QueryWrapper<PatrolTaskSteps>().eq("is_deleted",0).eq("task_id",taskBean.getId()).orderByDesc("stage_sort","process_sort","sort").last("limit 1"));
                   if(ObjectUtil.isNotNull(one)){
                       companyDetailVo.setStepName(one.getStepsName());
                       companyDetailVo.setStepStatus(2);
                   }
               }
               companyDetailVos.add(companyDetailVo);
           }
           yearCompanyVo.setList(companyDetailVos);
           vos.add(yearCompanyVo);
       }
       // Years are ordered by start time, the latest first.
       vos.sort(Comparator.comparing(YearCompanyVo::getStartTime).reversed());
       return vos;
    }

    /**
     * Wraps the uploaded file and passes it, with the task id, to ImportService's result-problem
     * import. ImportService is fetched from the Spring context on each call, and its returned
     * string is passed back unchanged.
     */
    public String importReport(PatrolReportDTO dto){
        FileUploadPath file = FileUploadPath.file(dto.getFile());
        return SpringUtil.getBean(ImportService.class).importResultProblem(file, dto.getTaskId());
    }

    /**
     * Sets task steps to status 1, either by explicit task step ids or by step definition within a
     * year. No start time is recorded and no message is sent in either mode.
     */
    public void startSteps(StartProcessDTO dto,String userId){
        if(StrUtil.isNotEmpty(dto.getPatrolTaskStepsId())){
              List<PatrolTaskSteps> sendSteps = new ArrayList<>();
              // Ids are split on commas, and each step is read and written in turn. An unknown id
              // therefore raises an ApiException after the earlier ids in the list have already
              // been set to 1.
              StrUtil.split(dto.getPatrolTaskStepsId(),",").forEach(s -> {
                  PatrolTaskSteps patrolTaskSteps = patrolTaskStepsService.getById(s);
                  if(patrolTaskSteps== null){
                      throw new ApiException("当前步骤不存在");
                  }
                  patrolTaskSteps.setStatus(1);
                  sendSteps.add(patrolTaskSteps);
                  patrolTaskStepsService.updateById(patrolTaskSteps);
              });
              return;
        }

        // Without task step ids, both yearId and stepsId are required. Every task step of that
        // definition in the year is then set to 1 in one batch, and finding no such step is an
        // error.
        if(StrUtil.isEmpty(dto.getYearId())){
            throw new ApiException("请上传年份id");
        }

        if(StrUtil.isEmpty(dto.getStepsId())){throw new ApiException("请上传步骤id");}

        List<PatrolTaskSteps> steps = patrolTaskStepsService.getBaseMapper().getTaskSteps(new QueryWrapper<PatrolTaskSteps>().eq("pt.year_id",dto.getYearId()).eq("pts.steps_id",dto.getStepsId()));
        if(CollUtil.isEmpty(steps)){
            throw new ApiException("传入的步骤查不到任务步骤");
        }
        steps.forEach(obj-> obj.setStatus(1));
        patrolTaskStepsService.saveOrUpdateBatch(steps);
    }

    /**
     * Saves a progress entry for a problem, recording who made it, and then has the problem's
     * status rechecked.
     */
    public void editProblemProgress(ProblemProgressDTO dto,String userId,String userName){

        // An edit that changes none of description, method, methodIndex, type, status or problemId
        // returns early. The examine status is then left as it was and the problem is not
        // rechecked.
        if(dto.getId()!= null){
            PatrolTaskProblemProgress one  = patrolTaskProblemProgressService.getById(dto.getId());
            if(one.getDescription().equals(dto.getDescription())
            && one.getMethod().equals(dto.getMethod()) && one.getMethodIndex().equals(dto.getMethodIndex()) && one.getType().equals(dto.getType()) && one.getStatus().equals(dto.getStatus()) && one.getProblemId().equals(dto.getProblemId())){
                return;
            }
        }
        PatrolTaskProblemProgress patrolTaskProblemProgress =  BeanUtil.copyProperties(dto,PatrolTaskProblemProgress.class);
       patrolTaskProblemProgress.setUseId(userId);
       patrolTaskProblemProgress.setUserName(userName);
       // Every saved change resets examineStatus to 0 and stamps the editing user's id and name.
       patrolTaskProblemProgress.setExamineStatus(0);
       patrolTaskProblemProgressService.saveOrUpdate(patrolTaskProblemProgress);
       // This runs after the save, so the check sees the new or edited progress row.
       patrolTaskProblemService.checkProblemStatus(dto.getProblemId());
    }

    /**
     * Wraps the uploaded file and passes it, along with the step, year, task and token user, to
     * ImportService's progress import. The resulting string is returned unchanged.
     */
    public String importProblemProgress(ImportTaskProblemProgressFileDTO dto, TokenBean user){
        FileUploadPath file = FileUploadPath.file(dto.getFile());
        return SpringUtil.getBean(ImportService.class).importProblemProgress(file,dto.getStepsId(),dto.getYearId(),dto.getTaskId(),user);
    }

    /**
     * These accessors return the injected services as they are.
     */
    public CoreUserCompanyService getCoreUserCompanyService() {
        return coreUserCompanyService;
    }

    public PatrolStageService getPatrolStageService() {
        return patrolStageService;
    }

    public PatrolStepsTemplateService getPatrolStepsTemplateService() {
        return patrolStepsTemplateService;
    }

    public PatrolStepsUserService getPatrolStepsUserService() {
        return patrolStepsUserService;
    }

    public PatrolTaskStepsService getPatrolTaskStepsService() {
        return patrolTaskStepsService;
    }

    public PatrolStepsWarnService getPatrolStepsWarnService() {
        return patrolStepsWarnService;
    }

    public PatrolTaskWarnService getPatrolTaskWarnService() {
        return patrolTaskWarnService;
    }

    public PatrolTaskExamineService getPatrolTaskExamineService() {
        return patrolTaskExamineService;
    }

    public CoreRolesUserService getCoreRolesUserService() {
        return coreRolesUserService;
    }

    public PatrolTaskResultService getPatrolTaskResultService() {
        return patrolTaskResultService;
    }

    public PatrolTaskProblemService getPatrolTaskProblemService() {
        return patrolTaskProblemService;
    }

    public CoreJobTypeService getCoreJobTypeService() {
        return coreJobTypeService;
    }

    public CoreUserService getCoreUserService() {
        return coreUserService;
    }

    public PatrolStepsService getPatrolStepsService() {
        return patrolStepsService;
    }

    public PatrolFileExamineService getPatrolFileExamineService() {
        return patrolFileExamineService;
    }

    public PatrolTaskProblemProgressService getPatrolTaskProblemProgressService() {
        return patrolTaskProblemProgressService;
    }
}
