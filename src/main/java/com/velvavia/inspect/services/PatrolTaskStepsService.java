/*
 * Manages the steps of a patrol task: it attaches uploaded files to steps and feeds them to the
 * Excel data handler, removes them again, records file reviews and completes steps. Completing a
 * step has two outcomes. If an audited file failed review, the step is sent back. Otherwise it is
 * marked done and the next step, by sort order within the same task and process, is started.
 * Starting a step sets its warning windows from today. Notifications are built as markdown and
 * sent through utilService.sendDingMessage on background threads, with recipients found through
 * the job ids in each step's auth JSON and the task's user assignments.
 */
package com.velvavia.inspect.services;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateTime;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.lang.Validator;
import cn.hutool.core.thread.ThreadUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.core.mapper.CoreConfigEnumMapper;
import com.velvavia.core.service.CoreMessageService;
import com.velvavia.inspect.config.HolidaySyncConfig;
import com.velvavia.inspect.mapper.PatrolTaskStepsMapper;
import com.velvavia.inspect.pojos.bean.ding.MarkDownBean;
import com.velvavia.inspect.pojos.dao.CoreUser;
import com.velvavia.inspect.pojos.dao.PatrolFileExamine;
import com.velvavia.inspect.pojos.dao.PatrolStepsWarn;
import com.velvavia.inspect.pojos.dao.PatrolTaskSteps;
import com.velvavia.inspect.pojos.dao.PatrolTaskStepsFile;
import com.velvavia.inspect.pojos.dao.PatrolTaskUser;
import com.velvavia.inspect.pojos.dao.PatrolTaskWarn;
import com.velvavia.inspect.pojos.dto.ExamineDTO;
import com.velvavia.inspect.pojos.dto.FileDTO;
import com.velvavia.inspect.pojos.dto.StepsFileDTO;
import com.velvavia.inspect.services.impl.ExcelDataFactory;
import com.velvavia.platform.config.ding.PlatformDingConfig;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.FileUploadPath;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class PatrolTaskStepsService extends ServiceImpl<PatrolTaskStepsMapper, PatrolTaskSteps> {
    
    @Resource
    PatrolDetailService patrolDetailService;
    @Resource
    UtilService utilService;
    @Resource
    PatrolTaskExamineService patrolTaskExamineService;
    @Resource
    PatrolTaskUserService patrolTaskUserService;
    @Resource
    PatrolTaskWarnService patrolTaskWarnService;
    @Resource
    CoreConfigEnumMapper coreConfigEnumMapper;
    @Resource
    CoreMessageService coreMessageService;
    /**
     * Queried by addStartTime with an MM-dd string to decide whether a day counts as a holiday
     * when counting business days.
     */
    @Resource
    HolidaySyncConfig holidaySyncConfig;
    @Resource
    PlatformDingConfig platformDingConfig;
    @Resource
    PatrolScheduleService patrolScheduleService;
    @Resource
    PatrolStepsUserService patrolStepsUserService;
    @Resource
    PatrolStepsWarnService patrolStepsWarnService;
    @Resource
    CoreUserService coreUserService;
    @Resource
    ExcelDataFactory excelDataFactory;
    @Resource
    PatrolTaskStepsFileService patrolTaskStepsFileService;
    @Resource
    PatrolFileExamineService patrolFileExamineService;

    /**
     * Records an uploaded file against each step id in a comma-separated list and hands it to
     * excelDataFactory.deal together with that step. Ids with no matching step are skipped without
     * error. The user is looked up only after a step is found, so a missing user fails the call
     * only when at least one id resolves.
     */
    public void file(StepsFileDTO dto, String userId) {
        List<String> split = StrUtil.split(dto.getStepsId(), ",");
        for (String s : split) {
            PatrolTaskSteps byId = getById(s);
            if (byId == null) {
                continue;
            }
            CoreUser user = coreUserService.getById(userId);
            // Hutool's validateNotNull throws a ValidateException carrying this message when the
            // user is null.
            Validator.validateNotNull(user, "当前用户不存在");
            PatrolTaskStepsFile patrolTaskStepsFile = new PatrolTaskStepsFile();
            patrolTaskStepsFile.setFilePath(dto.getPath());
            patrolTaskStepsFile.setTaskStepsId(s);
            patrolTaskStepsFile.setFileName(dto.getName());
            patrolTaskStepsFile.setUploadUserId(userId);
            patrolTaskStepsFile.setUploadUserName(user.getName());
            patrolTaskStepsFileService.save(patrolTaskStepsFile);
            // deletedFile applies the same FileUploadPath.file conversion, so deal and deleted
            // receive paths built the same way.
            FileUploadPath file = FileUploadPath.file(dto.getPath());
            excelDataFactory.deal(file, byId);
        }
    }

    /**
     * Soft-deletes an uploaded step file. It first passes the file path, step and file name to
     * excelDataFactory.deleted, then flags every review record of the file as deleted, and finally
     * flags the file record itself. A missing file record is an error. A missing step returns
     * quietly and leaves the file and its reviews untouched.
     */
    public void deletedFile(FileDTO dto) {
        PatrolTaskStepsFile file = patrolTaskStepsFileService.getById(dto.getFileId());
        if (file == null) {
            throw new ApiException("当前文件不存在");
        }
        PatrolTaskSteps taskSteps = getById(dto.getId());
        if (taskSteps == null) {
            return;
        }
        excelDataFactory.deleted(FileUploadPath.file(StrUtil.toString(file.getFilePath())), taskSteps,file.getFileName());
        file.setIsDeleted(1);
        // Soft-deleting the reviews stops a fail verdict on a removed file from blocking stepsEnd,
        // whose rejection query filters on pfe.is_deleted = 0.
        patrolFileExamineService.update(new LambdaUpdateWrapper<PatrolFileExamine>().eq(PatrolFileExamine::getFileId, file.getId()).set(PatrolFileExamine::getIsDeleted, 1));
        // The record was loaded with its id, so saveOrUpdate performs an update here.
        patrolTaskStepsFileService.saveOrUpdate(file);
    }

    /**
     * Finishes the steps named in a comma-separated id list inside one transaction that rolls back
     * on any exception. The ids must resolve to at least one step, because the first step's type
     * and auth JSON are read without a check. That first step alone decides whether files are
     * audited for the whole batch.
     */
    @Transactional(rollbackFor = Exception.class)
    public void stepsEnd(String ids, String userId, String remark) {
        List<String> split = StrUtil.split(ids, ",");
        List<PatrolTaskSteps> steps = listByIds(split);
        List<PatrolTaskSteps> sendSteps = new ArrayList<>();
        // For steps of type 0, only the first step is reported in the view message; for other
        // types, every step in the batch is reported.
        if (steps.get(0).getStepsType() == 0) {
            sendSteps.add(steps.get(0));
        } else {
            sendSteps = steps;
        }
        // Auditing applies when any auth entry of the first step has type audit or audit2. For
        // example, [{jobId:A,type:upload},{jobId:B,type:audit}] turns it on.
        List<JSONObject> jsonObjects = JSONUtil.toList(steps.get(0).getAuthJson(), JSONObject.class);
        Boolean has = false;
        for (JSONObject jsonObject : jsonObjects) {
            if (StrUtil.equals(jsonObject.get("type").toString(), "audit") || StrUtil.equals(jsonObject.get("type").toString(), "audit2")) {
                has = true;
                break;
            }
        }
        List<PatrolTaskSteps> nextSendSteps = new ArrayList<>();
        List<PatrolTaskSteps> examineSteps = new ArrayList<>();
        for (PatrolTaskSteps stepsOne : steps) {
            if (has) {
                // A step is rejected when any undeleted review with status fail exists for a file
                // attached to it. The filter uses the review (pfe) and step-file (ptsf) aliases of
                // the mapper's list query.
                List<PatrolFileExamine> examines = patrolFileExamineService.getBaseMapper().list(new QueryWrapper<PatrolFileExamine>()
                        .eq("pfe.is_deleted", 0)
                        .eq("ptsf.task_steps_id", stepsOne.getId())
                        .eq("pfe.examine_status", "fail"));
                if (CollUtil.isNotEmpty(examines)) {
                    // Rejection rolls the process back: every earlier step in the same task and
                    // process is reset to status 0, and the earliest is set to 1. With sorts 1, 2
                    // and 3, finishing step 3 sets step 1 to 1 and step 2 to 0, while step 3 keeps
                    // its current status.
                    List<PatrolTaskSteps> list = this.list(new LambdaQueryWrapper<PatrolTaskSteps>()
                            .eq(PatrolTaskSteps::getIsDeleted, 0)
                            .eq(PatrolTaskSteps::getTaskId, stepsOne.getTaskId())
                            .eq(PatrolTaskSteps::getProcessId, stepsOne.getProcessId())
                            .lt(PatrolTaskSteps::getSort, stepsOne.getSort())
                            .orderByAsc(PatrolTaskSteps::getSort));
                    // 本流程的第一个步骤没有更早的步骤，退回其本身
                    if (list.isEmpty()) {
                        list.add(stepsOne);
                    }
                    list.forEach(obj -> {
                        obj.setStatus(0);
                    });
                    // The list is ordered by ascending sort, so index 0 is the process's first
                    // step, or the step itself when it had no predecessor.
                    list.get(0).setStatus(1);
                    this.updateBatchById(list);
                    // examineSteps holds one entry per rejected step; after the loop its size is
                    // compared with the batch size.
                    examineSteps.add(list.get(0));
                    // 驳回消息
                    examineSendMessage(stepsOne, false);
                    // A rejected step is neither completed nor allowed to start its successor.
                    continue;
                } else {
                    // 通过消息
                    examineSendMessage(stepsOne,true);
                }
            }
            // 完成数据
            stepsOne.setStatus(2);
            stepsOne.setEndRemark(remark);
            // Status 2 and the end remark are saved before the successor is looked up.
            this.updateById(stepsOne);
            // 唤起下一步骤
            PatrolTaskSteps nextSteps = getOne(new QueryWrapper<PatrolTaskSteps>()
                    .eq("is_deleted", 0)
                    .eq("task_id", stepsOne.getTaskId())
                    .eq("process_id", stepsOne.getProcessId())
                    .gt("sort", stepsOne.getSort())
                    .orderByAsc("sort")
                    .last("limit 1"));
            // Only a successor still at status 0 is started; one already open or finished is left
            // alone. With sorts 1, 2 and 3, finishing step 1 starts step 2. The last step has no
            // successor, so nothing is started.
            if (!ObjectUtil.isNull(nextSteps) && nextSteps.getStatus() == 0) {
                nextSteps.setStatus(1);
                this.updateById(nextSteps);
                // Sets the warning windows of the newly started step relative to today.
                addStartTime(nextSteps.getId());
                nextSendSteps.add(nextSteps);
            }
        }
        // 有步骤完成时发送一次查看消息
        if (examineSteps.size() < steps.size()) {
            stepsSendMessage(sendSteps, false);
        }
        if (CollUtil.isNotEmpty(nextSendSteps)) {
            // Start messages follow the same type rule as the view message: type 0 announces only
            // the first started step.
            if (nextSendSteps.get(0).getStepsType() == 0) {
                stepsSendMessage(CollUtil.newArrayList(nextSendSteps.get(0)), true);
            } else {
                stepsSendMessage(nextSendSteps, true);
            }
        }
    }


    /**
     * Builds and sends step notifications on a background thread, so the caller returns before any
     * message is sent and exceptions inside never reach it. With isStart true, jobs whose only
     * permission is view are skipped and every other job is told the step is open. With isStart
     * false, only jobs whose sole permission is view are told that files were uploaded. Recipients
     * are collected in a set, so a user in several matching jobs is messaged once per call.
     */
    public void stepsSendMessage(List<PatrolTaskSteps> sendSteps, Boolean isStart) {
        // 发送步骤开启消息以及查看消息
        ThreadUtil.execute(() -> {
            Set<String> users = new HashSet<>();
            String markDown = null;
            for (PatrolTaskSteps sendStep : sendSteps) {
                List<JSONObject> list = JSONUtil.toList(sendStep.getAuthJson(), JSONObject.class);
                // Groups the step's auth entries by job id, for example {A:[view], B:[view,
                // upload]}. With isStart true only job B is notified; with isStart false only job
                // A is.
                Map<String, List<String>> ownAuth = getOwnAuth(list);
                if (CollUtil.isNotEmpty(ownAuth)) {
                    for (String k : ownAuth.keySet()) {
                        List<String> v = ownAuth.get(k);
                        if (isStart) {
                            if (v.size() <= 1 && v.get(0).equals("view")) {
                                continue;
                            } else {
                               markDown = stepsSendMessage(users, sendStep, true, k);
                            }
                        } else {
                            if (v.size() == 1 && v.get(0).equals("view")) {
                                markDown = stepsSendMessage(users, sendStep, false, k);
                            }
                        }
                    }
                }
            }
            for (String user : users) {
                utilService.sendDingMessage("您有一条巡检通知", markDown, user);
            }
        });
    }

    /**
     * Adds the ids of users assigned to jobId on the step's task into the caller's set, which is
     * mutated in place. Returns a markdown body with the step name as heading, its stage and
     * process, the current time, and either a step-opened or a file-uploaded line depending on
     * isStart.
     */
    public String stepsSendMessage(Set<String> user, PatrolTaskSteps sendSteps, Boolean isStart, String jobId) {
        List<PatrolTaskUser> users = patrolTaskUserService.list(new LambdaQueryWrapper<PatrolTaskUser>()
                .eq(PatrolTaskUser::getIsDeleted, 0)
                .eq(PatrolTaskUser::getTaskId, sendSteps.getTaskId())
                .eq(PatrolTaskUser::getJobId, jobId));
        user.addAll(users.stream().map(PatrolTaskUser::getUserId).collect(Collectors.toSet()));
        MarkDownBean markDownBean = MarkDownBean.create();
        String title = sendSteps.getStepsName();
        markDownBean.h2(title).wrap();
        markDownBean.append("巡察流程： " + sendSteps.getStageName() + "-" + sendSteps.getProcessName()).wrap();
        markDownBean.append("通知时间： " + DateUtil.format(DateUtil.date(), "yyyy-MM-dd HH:mm:ss")).wrap();
        markDownBean.append("").wrap();
        if (isStart) {
            markDownBean.append("该步骤已开启,您可前往处理！");
        } else {
            markDownBean.append("该步骤文件已上传,您可前往查看文件！");
        }
        return markDownBean.toMarkdown();
    }

    /**
     * Groups auth entries by jobId, keeping each entry's type in input order. For example,
     * [{jobId:A,type:view},{jobId:A,type:upload},{jobId:B,type:audit}] gives {A:[view, upload],
     * B:[audit]}. Duplicate types stay duplicated, entries without a jobId collect under the null
     * key that HashMap allows, and empty input yields an empty map.
     */
    public Map<String, List<String>> getOwnAuth(List<JSONObject> auth) {
        Map<String, List<String>> jobAuth = new HashMap<>();
        for (JSONObject entries : auth) {
            List<String> ownAuth = jobAuth.get(entries.getStr("jobId"));
            if (CollUtil.isEmpty(ownAuth)) {
                List<String> auths = new ArrayList<>();
                auths.add(entries.getStr("type"));
                jobAuth.put(entries.getStr("jobId"), auths);
            } else {
                ownAuth.add(entries.getStr("type"));
                jobAuth.replace(entries.getStr("jobId"), ownAuth);
            }
        }
        return jobAuth;
    }

    /**
     * Streams one file listed in the step's file JSON array, matched by comparing each entry's id
     * as a string with fileId. If several entries share the id, the last one's path and name are
     * used.
     */
    public void download(String id, String fileId, HttpServletResponse response, String userId) {
        PatrolTaskSteps byId = getById(id);
        List<JSONObject> list = JSONUtil.toList(byId.getFile(), JSONObject.class);
        String path = null;
        String fileName = null;
        for (JSONObject entries : list) {
            if (StrUtil.equals(StrUtil.toString(entries.get("id")), fileId)) {
                path = StrUtil.toString(entries.get("path"));
                fileName = StrUtil.toString(entries.get("name"));
            }
        }
        File file = utilService.getFile(path);
        utilService.download(response, file, fileName);
    }

    /**
     * Sends a file review result on a background thread to the jobs of the process's first step.
     * The query takes the lowest sort below this step, and falls back to the step itself when it
     * is first. Only jobs with more than one auth entry on that step are notified; for example,
     * A:[upload, view] qualifies and B:[view] does not. When no job qualifies, nothing is sent.
     */
    public void examineSendMessage(PatrolTaskSteps steps,boolean isPass) {
        ThreadUtil.execute(() -> {
            PatrolTaskSteps one = this.getOne(new LambdaQueryWrapper<PatrolTaskSteps>()
                    .eq(PatrolTaskSteps::getIsDeleted, 0)
                    .eq(PatrolTaskSteps::getTaskId, steps.getTaskId())
                    .eq(PatrolTaskSteps::getProcessId, steps.getProcessId())
                    .lt(PatrolTaskSteps::getSort, steps.getSort())
                    .orderByAsc(PatrolTaskSteps::getSort)
                    .last("limit 1"));
            if (one == null) {
                one = steps;
            }
            // The company name comes from the mapper's query over the task's undeleted steps
            // grouped by pc.id, and is placed into the message header as returned.
            String companyName = getBaseMapper().getCompanyName(new QueryWrapper<PatrolTaskSteps>()
                    .eq("pts.is_deleted", 0)
                    .eq("pts.task_id", steps.getTaskId())
                    .groupBy("pc.id"));
            List<JSONObject> jsonObjects = JSONUtil.toList(one.getAuthJson(), JSONObject.class);
            // Entries are grouped by jobId converted to a string, so the count per job is the
            // number of auth entries naming it.
            Map<String, List<JSONObject>> type = jsonObjects.stream().collect(Collectors.groupingBy(obj -> StrUtil.toString(obj.get("jobId"))));
            Set<String> jobs = new HashSet<>();
            type.forEach((k, v) -> {
                if (v.size() > 1) {
                    jobs.add(k);
                }
            });
            if (jobs.isEmpty()) {
                return;
            }
            List<PatrolTaskUser> list = patrolTaskUserService.list(new LambdaQueryWrapper<PatrolTaskUser>()
                    .eq(PatrolTaskUser::getIsDeleted, 0)
                    .eq(PatrolTaskUser::getTaskId, steps.getTaskId())
                    .in(PatrolTaskUser::getJobId, jobs));
            MarkDownBean markDownBean = MarkDownBean.create();
            String title = "文件审核通知";
            markDownBean.h2(title).wrap();
            markDownBean.append("被巡单位： " + companyName).wrap();
            markDownBean.append("流程： " + steps.getStageName() + "-" + steps.getProcessName()).wrap();
            markDownBean.append("步骤： " + one.getStepsName()).wrap();
            markDownBean.append("通知时间： " + DateUtil.format(DateUtil.date(), "yyyy-MM-dd HH:mm:ss")).wrap();
            markDownBean.append("").wrap();
            if (isPass) {
                markDownBean.append("结果： 文件审核通过！").wrap();
            } else {
                markDownBean.append("结果： 文件审核未通过,请重新上传！");
            }
            list.forEach(obj -> {
                utilService.sendDingMessage(title, markDownBean.toMarkdown(), obj.getUserId());
            });
        });
    }

    /**
     * Sets the start and end dates of every undeleted warning on a step, starting today and
     * spanning the warning's triggerDays. Time type 1 counts business days, type 0 calendar days,
     * and any other type months. For example, a step started on a Friday with triggerDays 2 and no
     * holidays ends on Tuesday under type 1, because Saturday and Sunday are skipped. It ends on
     * Sunday under type 0. Under any other type, triggerDays 1 ends on the same day of the next
     * month.
     */
    public void addStartTime(String stepsId) {
        List<PatrolTaskWarn> list = patrolTaskWarnService.list(new QueryWrapper<PatrolTaskWarn>()
                .eq("is_deleted", 0)
                .eq("task_steps_id", stepsId));
        for (PatrolTaskWarn patrolTaskWarn : list) {
            PatrolStepsWarn byId = patrolStepsWarnService.getById(patrolTaskWarn.getStepsWarnId());
            String endTime = DateUtil.format(DateUtil.date(), "yyyy-MM-dd");
            if (ObjectUtil.equal(byId.getTimeType(), 1)) {
                int count = 0;
                // Each pass moves endTime forward one day and counts that day only when it is
                // neither a weekend nor a holiday. A triggerDays of 0 leaves endTime as today.
                while (count < byId.getTriggerDays()) {
                    DateTime date = DateUtil.offsetDay(DateUtil.parse(endTime), 1);
                    endTime = DateUtil.format(date, "yyyy-MM-dd");
                    if (!(DateUtil.isWeekend(date) || holidaySyncConfig.isHoliday(DateUtil.format(date, "MM-dd")))) {
                        count++;
                    }
                }
            } else if (ObjectUtil.equal(byId.getTimeType(),0)) {
                DateTime date = DateUtil.offsetDay(DateUtil.parse(endTime), byId.getTriggerDays());
                endTime = DateUtil.format(date, "yyyy-MM-dd");
            } else {
                DateTime date = DateUtil.offsetMonth(DateUtil.parse(endTime), byId.getTriggerDays());
                endTime = DateUtil.format(date, "yyyy-MM-dd");
            }
            // DateUtil.today returns yyyy-MM-dd, the same format used for endTime.
            patrolTaskWarn.setStartTime(DateUtil.today());
            patrolTaskWarn.setEndTime(endTime);
            patrolTaskWarnService.updateById(patrolTaskWarn);
        }
    }

    /**
     * Stores one review record per file id, all sharing the same status, advice and advice file,
     * each signed with the reviewer's id and name. The status is copied verbatim from the DTO's
     * type, and stepsEnd treats the value fail as a rejection. Reviewing a file again adds another
     * record rather than replacing the earlier one.
     */
    public void examineFiles(ExamineDTO dto, String userId) {
        CoreUser user = coreUserService.getById(userId);
        if (user == null) {
            throw new ApiException("当前用户不存在！");
        }
        for (String fileId : dto.getFiles()) {
            PatrolFileExamine patrolFileExamine = new PatrolFileExamine();
            patrolFileExamine.setExaminerId(userId);
            patrolFileExamine.setExamineStatus(dto.getType());
            patrolFileExamine.setExaminerName(user.getName());
            patrolFileExamine.setFileId(fileId);
            patrolFileExamine.setAdvice(dto.getAdvice());
            patrolFileExamine.setAdviceFile(dto.getFile());
            patrolFileExamineService.save(patrolFileExamine);
        }
    }

    /**
     * Each getter returns the injected collaborator as is.
     */
    public PatrolDetailService getPatrolDetailService() {
        return patrolDetailService;
    }

    public UtilService getUtilService() {
        return utilService;
    }

    public PatrolTaskExamineService getPatrolTaskExamineService() {
        return patrolTaskExamineService;
    }

    public PatrolTaskUserService getPatrolTaskUserService() {
        return patrolTaskUserService;
    }

    public PatrolTaskWarnService getPatrolTaskWarnService() {
        return patrolTaskWarnService;
    }

    public CoreConfigEnumMapper getCoreConfigEnumMapper() {
        return coreConfigEnumMapper;
    }

    public CoreMessageService getCoreMessageService() {
        return coreMessageService;
    }

    public HolidaySyncConfig getHolidaySyncConfig() {
        return holidaySyncConfig;
    }

    public PlatformDingConfig getPlatformDingConfig() {
        return platformDingConfig;
    }

    public PatrolScheduleService getPatrolScheduleService() {
        return patrolScheduleService;
    }

    public PatrolStepsUserService getPatrolStepsUserService() {
        return patrolStepsUserService;
    }

    public PatrolStepsWarnService getPatrolStepsWarnService() {
        return patrolStepsWarnService;
    }

    public CoreUserService getCoreUserService() {
        return coreUserService;
    }

    public ExcelDataFactory getExcelDataFactory() {
        return excelDataFactory;
    }

    public PatrolTaskStepsFileService getPatrolTaskStepsFileService() {
        return patrolTaskStepsFileService;
    }

    public PatrolFileExamineService getPatrolFileExamineService() {
        return patrolFileExamineService;
    }
}
