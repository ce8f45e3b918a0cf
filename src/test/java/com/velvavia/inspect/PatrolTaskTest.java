package com.velvavia.inspect;

import cn.hutool.core.date.DateTime;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.io.resource.ResourceUtil;
import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.alibaba.excel.EasyExcel;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.velvavia.core.pojos.dao.CoreLogProcess;
import com.velvavia.core.service.CoreLogService;
import com.velvavia.inspect.pojos.dao.PatrolSchedule;
import com.velvavia.inspect.pojos.dao.PatrolTaskResult;
import com.velvavia.inspect.pojos.dao.PatrolTaskSteps;
import com.velvavia.inspect.pojos.dao.PatrolTaskWarn;
import com.velvavia.inspect.services.PatrolScheduleService;
import com.velvavia.inspect.services.PatrolTaskResultService;
import com.velvavia.inspect.services.PatrolTaskService;
import com.velvavia.inspect.services.PatrolTaskStepsService;
import com.velvavia.inspect.services.PatrolTaskWarnService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * 巡察任务：任务、任务用户与导入、开始与结束(步骤复制、提醒截止日、消息)、节假日替身
 */
@ExtendWith(OutputCaptureExtension.class)
class PatrolTaskTest extends ApiTestBase {

    @Resource
    PatrolTaskService patrolTaskService;
    @Resource
    PatrolTaskStepsService patrolTaskStepsService;
    @Resource
    PatrolTaskWarnService patrolTaskWarnService;
    @Resource
    PatrolTaskResultService patrolTaskResultService;
    @Resource
    PatrolScheduleService patrolScheduleService;
    @Resource
    CoreLogService coreLogService;

    @Test
    void taskCreatedWithRoleAndCompanyUsersListedAndDeleted() {
        TaskSetup s = configuredTask();
        assertEquals(Collections.singletonList(s.patrolling), col(taskUsers(s.taskId, "patrolling", s.patrollingNo), "userId"));
        assertTrue(col(ok(get("/jobs/type/list?type=1")), "jobId").contains(s.patrollingJob));
        assertEquals(Collections.singletonList(s.leader), col(taskUsers(s.taskId, "leader", s.leaderNo), "userId"));
        assertTrue(col(ok(get("/jobs/type/list?type=4")), "jobId").contains(s.leaderJob));
        JSONArray patrolled = taskUsers(s.taskId, "patrolled", null);
        assertEquals(Collections.singletonList(s.patrolled), col(patrolled, "userId"));
        assertEquals(Collections.singletonList(s.patrolledJob), col(patrolled, "jobId"));
        JSONObject year = yearOf(s.yearId);
        assertEquals(Collections.singletonList(s.taskId), col(year.getJSONArray("taskList"), "id"));
        assertEquals(s.companyName, year.getJSONArray("taskList").getJSONObject(0).getStr("companyName"));
        assertEquals("请选择被巡单位", post("/task/edit", map("yearId", s.yearId)).getStr("msg"));

        ok(post("/task/status/update", map("id", s.taskId, "status", 1)));
        PatrolSchedule schedule = new PatrolSchedule();
        schedule.setTaskId(s.taskId);
        patrolScheduleService.save(schedule);
        ok(post("/task/del", map("id", s.taskId)));
        assertEquals(0, yearOf(s.yearId).getJSONArray("taskList").size());
        assertEquals(0, taskUsers(s.taskId, null, null).size());
        assertEquals(0, patrolTaskResultService.count(new QueryWrapper<PatrolTaskResult>().eq("task_id", s.taskId).eq("is_deleted", 0)));
        assertEquals(1, patrolScheduleService.getById(schedule.getId()).getIsDeleted());
    }

    @Test
    void taskUsersPageEditDeleteAndImport() {
        TaskSetup s = configuredTask();
        String other = newUser(unique("n"));
        ok(post("/task/user/edit", map("taskId", s.taskId, "jobId", s.patrolJob, "userId", Arrays.asList(other))));
        JSONArray patrols = taskUsers(s.taskId, "patrol", null);
        assertEquals(2, patrols.size());
        assertEquals(Collections.singletonList(s.patrolNo), col(taskUsers(s.taskId, "patrol", s.patrolNo), "userNo"));
        assertEquals("请选择用户", post("/task/user/edit", map("taskId", s.taskId, "jobId", s.patrolJob)).getStr("msg"));
        ok(post("/task/user/del", map("id", String.join(",", col(patrols, "id")))));
        assertEquals(0, taskUsers(s.taskId, "patrol", null).size());

        String fresh = unique("i");
        String id = ok(post("/pc/index/import", map("taskId", s.taskId, "file", xlsx(
                Arrays.asList(s.patrollingNo, "巡察" + s.patrollingNo, "男", s.patrolJobName),
                Arrays.asList(fresh, "新人" + fresh, "女", s.patrolJobName),
                Arrays.asList(unique("i"), "", "男", s.patrolJobName),
                Arrays.asList(unique("i"), "岗位错", "男", unique("job"))))));
        assertEquals(Arrays.asList(s.patrollingNo, fresh), col(taskUsers(s.taskId, "patrol", null), "userNo"));
        assertEquals(0, login(fresh, INIT_PASSWORD, captcha()).getInt("code"));
        CoreLogProcess process = coreLogService.getById(id);
        assertEquals(2, process.getSuccess());
        List<Map<Integer, String>> fails = EasyExcel.read(new ByteArrayInputStream(rest.getForObject(process.getFailFile(), byte[].class)))
                .sheet().doReadSync();
        assertEquals(Arrays.asList("姓名不能为空", "岗位不存在"), fails.stream().map(r -> r.get(4)).collect(Collectors.toList()));
        assertEquals("请输入文件路径", post("/pc/index/import", map("taskId", s.taskId)).getStr("msg"));
    }

    @Test
    void startCopiesStepsActivatesFirstMessagesItsUsersThenEnd(CapturedOutput out) {
        TaskSetup s = configuredTask();
        remind(s.firstSteps, s.patrollingJob, "11", 0, 3);
        assertEquals("请选择任务状态", post("/task/status/update", map("yearId", s.yearId)).getStr("msg"));
        ok(post("/task/status/update", map("yearId", s.yearId, "status", 1)));

        assertEquals(1, patrolTaskService.getById(s.taskId).getStatus());
        assertEquals(1, patrolTaskResultService.count(new QueryWrapper<PatrolTaskResult>().eq("task_id", s.taskId).eq("is_deleted", 0)));
        List<PatrolTaskSteps> steps = taskSteps(s.taskId);
        assertEquals(s.firstSteps, steps.get(0).getStepsId());
        assertEquals(1, steps.get(0).getStatus());
        assertTrue(steps.stream().skip(1).allMatch(t -> t.getStatus() == 0));
        PatrolTaskSteps second = steps.stream().filter(t -> s.secondSteps.equals(t.getStepsId())).findFirst().get();
        assertEquals("/upload/tpl.xlsx", JSONUtil.parseArray(steps.get(0).getTemplateJson()).getJSONObject(0).getStr("path"));
        assertEquals(Arrays.asList("upload", "view", "audit"), col(JSONUtil.parseArray(steps.get(0).getAuthJson()), "type"));
        assertEquals(Collections.singletonList(s.patrolledJob), col(JSONUtil.parseArray(second.getAuthJson()), "jobId"));
        assertEquals(Collections.singletonList(DateUtil.formatDate(DateUtil.offsetDay(DateUtil.date(), 3))),
                warnEnds(steps.get(0).getId()));
        awaitMessage(out, s.patrolling);
        awaitMessage(out, s.patrol);
        assertFalse(out.getOut().contains("user=" + s.patrolled + " "));

        ok(post("/task/status/update", map("yearId", s.yearId, "status", 2)));
        assertEquals(2, patrolTaskService.getById(s.taskId).getStatus());
        assertTrue(taskSteps(s.taskId).stream().allMatch(t -> t.getStatus() == 2));
    }

    @Test
    void workingDayReminderAcrossListedHolidayEndsOneWorkingDayLater() {
        Set<String> holidays = holidays();
        // 数到第一个落在工作日(周一至周五)的节假日，n 为其前面的工作日数
        DateTime day = DateUtil.beginOfDay(DateUtil.date());
        int n = 0;
        do {
            day = DateUtil.offsetDay(day, 1);
            n += workingDay(day, holidays) ? 1 : 0;
        } while (day.isWeekend() || !holidays.contains(DateUtil.format(day, "MM-dd")));
        do {
            day = DateUtil.offsetDay(day, 1);
        } while (!workingDay(day, holidays));

        TaskSetup s = configuredTask();
        remind(s.firstSteps, s.patrolJob, "12", 1, n + 1);
        ok(post("/task/status/update", map("id", s.taskId, "status", 1)));
        // 只跳过周末时会止于该节假日，跳过它后止于其后的第一个工作日
        assertEquals(Collections.singletonList(DateUtil.formatDate(day)), warnEnds(taskSteps(s.taskId).get(0).getId()));
    }

    @Test
    void startRefusedWhileUsersMissingNothingStarted() {
        TaskSetup s = configuredTask();
        String patrolRow = taskUsers(s.taskId, "patrol", null).getJSONObject(0).getStr("id");
        ok(post("/task/user/del", map("id", patrolRow)));
        JSONObject refused = post("/task/status/update", map("id", s.taskId, "status", 1));
        assertEquals(s.companyName + "未配置相关人员", refused.getStr("msg"));

        ok(post("/task/user/edit", map("taskId", s.taskId, "jobId", s.patrolJob, "userId", Arrays.asList(s.patrol))));
        String bare = unique("单位");
        newTask(s.yearId, newCompany(bare, bare));
        assertEquals(bare + "未配置相关人员", post("/task/status/update", map("yearId", s.yearId, "status", 1)).getStr("msg"));
        assertEquals(0, patrolTaskService.getById(s.taskId).getStatus());
        assertEquals(0, taskSteps(s.taskId).size());

        ok(post("/task/status/update", map("id", s.taskId, "status", 1)));
        assertEquals(1, patrolTaskService.getById(s.taskId).getStatus());
    }

    @Test
    void taskEditRefusedForSameCompanyOrStartedYearEndedTaskNotRestarted() {
        TaskSetup s = configuredTask();
        assertEquals("存在相同名称的巡察任务,不能创建新的巡察任务",
                post("/task/edit", map("yearId", s.yearId, "companyId", s.companyId)).getStr("msg"));
        ok(post("/task/status/update", map("id", s.taskId, "status", 1)));
        String other = unique("单位");
        assertEquals("存在进行中或者已结束的巡察任务,不能创建新的巡察任务",
                post("/task/edit", map("yearId", s.yearId, "companyId", newCompany(other, other))).getStr("msg"));

        ok(post("/task/status/update", map("id", s.taskId, "status", 2)));
        int copies = taskSteps(s.taskId).size();
        ok(post("/task/status/update", map("yearId", s.yearId, "status", 1)));
        assertEquals(2, patrolTaskService.getById(s.taskId).getStatus());
        assertEquals(copies, taskSteps(s.taskId).size());
    }

    @Test
    void reminderDeadlinesInNaturalMonthsAndWorkingDays() {
        TaskSetup s = configuredTask();
        remind(s.firstSteps, s.patrolJob, "12", 1, 5);
        remind(s.firstSteps, s.leaderJob, "13", 2, 2);
        ok(post("/task/status/update", map("id", s.taskId, "status", 1)));

        Set<String> holidays = holidays();
        DateTime day = DateUtil.beginOfDay(DateUtil.date());
        for (int n = 0; n < 5; ) {
            day = DateUtil.offsetDay(day, 1);
            n += workingDay(day, holidays) ? 1 : 0;
        }
        List<String> expected = Arrays.asList(DateUtil.formatDate(day), DateUtil.formatDate(DateUtil.offsetMonth(DateUtil.date(), 2)));
        List<String> ends = warnEnds(taskSteps(s.taskId).get(0).getId());
        assertEquals(expected.stream().sorted().collect(Collectors.toList()), ends.stream().sorted().collect(Collectors.toList()));
    }

    // ------------------------------------------------------------------------------------------
    // 结果读取
    // ------------------------------------------------------------------------------------------

    /** 任务用户，可按类型与姓名/工号关键字筛选 */
    private JSONArray taskUsers(String taskId, String type, String keyword) {
        return ok(get("/task/user/page?pageSize=-1&taskId=" + taskId + (type == null ? "" : "&type=" + type)
                + (keyword == null ? "" : "&keyword=" + keyword)));
    }

    /** /task/page 中某年份的一项 */
    private JSONObject yearOf(String yearId) {
        return ((JSONArray) ok(get("/task/page"))).stream().map(y -> (JSONObject) y)
                .filter(y -> yearId.equals(y.getStr("yearId"))).findFirst().get();
    }

    /** 任务的步骤副本，按阶段、流程、步骤序号排列 */
    private List<PatrolTaskSteps> taskSteps(String taskId) {
        return patrolTaskStepsService.list(new QueryWrapper<PatrolTaskSteps>().eq("is_deleted", 0).eq("task_id", taskId)
                .orderByAsc("stage_sort", "process_sort", "sort"));
    }

    /** 任务步骤的提醒截止日 */
    private List<String> warnEnds(String taskStepsId) {
        return patrolTaskWarnService.list(new QueryWrapper<PatrolTaskWarn>().eq("task_steps_id", taskStepsId)).stream()
                .map(PatrolTaskWarn::getEndTime).collect(Collectors.toList());
    }

    /** 等待消息替身把发给该用户的消息写入日志 */
    private static void awaitMessage(CapturedOutput out, String userId) {
        for (int i = 0; i < 50 && !out.getOut().contains("user=" + userId + " "); i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue(out.getOut().contains("消息 channel=message user=" + userId + " "), userId);
    }

    /** 节假日替身当年数据中的节假日(MM-dd) */
    private static Set<String> holidays() {
        return JSONUtil.parseObj(ResourceUtil.readUtf8Str("holiday/" + DateUtil.thisYear() + ".json")).keySet();
    }

    private static boolean workingDay(DateTime day, Set<String> holidays) {
        return !day.isWeekend() && !holidays.contains(DateUtil.format(day, "MM-dd"));
    }

    /** 导入任务用户的 Excel：第一行标题，第二行表头 */
    @SafeVarargs
    private final String xlsx(List<String>... rows) {
        List<List<String>> all = new ArrayList<>();
        all.add(Collections.singletonList("任务用户"));
        all.add(Arrays.asList("工号", "姓名", "性别", "岗位"));
        all.addAll(Arrays.asList(rows));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        EasyExcel.write(out).sheet("用户").doWrite(all);
        return upload(out.toByteArray(), "xlsx");
    }

    // ------------------------------------------------------------------------------------------
    // 配置好的完整巡察任务：轮次与年份、有负责人的单位、角色用户、各类职位、阶段/流程/步骤、任务。
    // 其他测试可照搬这些方法：configuredTask() 建好一切，remind(...) 按需添加提醒，
    // 新建的阶段在每个测试后删除，以免其步骤被后续开始的任务复制。
    // ------------------------------------------------------------------------------------------

    /** 一个配置好的巡察任务的各个 id */
    static class TaskSetup {
        String yearId, companyId, companyName, taskId;
        /** 用户：巡察组(角色 1)、领导(角色 3)、被巡单位负责人、巡察办 */
        String patrolling, patrollingNo, leader, leaderNo, patrolled, patrol, patrolNo;
        /** 任务用户实际的职位；patrolJobName 为巡察办职位的名称 */
        String patrollingJob, leaderJob, patrolledJob, patrolJob, patrolJobName;
        String stageId, processId, firstSteps, secondSteps;
    }

    private final List<String> stages = new ArrayList<>();

    @AfterEach
    void dropStages() {
        stages.forEach(id -> post("/process/stage/deleted", map("id", id)));
        stages.clear();
    }

    /**
     * 新建一个配置齐全的巡察任务(未开始)：巡察组、领导、被巡、巡察办用户俱全；
     * 第一步骤有模版，巡察组可上传与查看、巡察办可审核；第二步骤被巡单位可上传
     */
    private TaskSetup configuredTask() {
        TaskSetup s = new TaskSetup();
        s.yearId = newYear(unique("年份"), newRound(unique("轮次")), DateUtil.today(), null);
        newJob(unique("job"), "1");
        newJob(unique("job"), "4");
        s.patrolledJob = newJob(unique("job"), "3");
        s.patrolJobName = unique("job");
        s.patrolJob = newJob(s.patrolJobName, "2");
        s.patrollingNo = unique("n");
        s.patrolling = newUser(s.patrollingNo);
        s.leaderNo = unique("n");
        s.leader = newUser(s.leaderNo);
        s.patrolled = newUser(unique("n"));
        s.patrolNo = unique("n");
        s.patrol = newUser(s.patrolNo);
        s.companyName = unique("单位");
        s.companyId = newCompany(s.companyName, s.companyName);
        ok(post("/company/user/add/job", map("userId", s.patrolled, "companyId", s.companyId, "jobId", Arrays.asList(s.patrolledJob))));

        // 角色用户只在建任务时需要，建好后移出角色，以免进入其他测试的任务
        ok(post("/menu/roles/user/edit", map("userIds", Arrays.asList(s.patrolling))));
        ok(post("/menu/roles/user/leader/edit", map("userIds", Arrays.asList(s.leader))));
        try {
            s.taskId = newTask(s.yearId, s.companyId);
        } finally {
            post("/menu/roles/user/del", map("id", s.patrolling));
            post("/menu/roles/user/leader/del", map("id", s.leader));
        }
        ok(post("/task/user/edit", map("taskId", s.taskId, "jobId", s.patrolJob, "userId", Arrays.asList(s.patrol))));
        // 任务取该类型下最早的职位，库中可能已有别的
        s.patrollingJob = taskUsers(s.taskId, "patrolling", s.patrollingNo).getJSONObject(0).getStr("jobId");
        s.leaderJob = taskUsers(s.taskId, "leader", s.leaderNo).getJSONObject(0).getStr("jobId");

        s.stageId = newStage();
        s.processId = newProcess(s.stageId, unique("流程"), 1);
        ok(post("/steps/edit", map("processId", s.processId, "name", unique("步骤"), "sort", 1, "type", 1)));
        ok(post("/steps/edit", map("processId", s.processId, "name", unique("步骤"), "sort", 2, "type", 1)));
        JSONArray steps = ok(get("/steps/list?id=" + s.processId));
        s.firstSteps = steps.getJSONObject(0).getStr("id");
        s.secondSteps = steps.getJSONObject(1).getStr("id");
        ok(post("/steps/template/edit", map("stepsId", s.firstSteps, "name", "tpl.xlsx", "path", "/upload/tpl.xlsx")));
        ok(post("/steps/power/add", map("stepsId", s.firstSteps, "jobIds", s.patrollingJob, "jobType", "1", "types", "upload,view")));
        ok(post("/steps/power/add", map("stepsId", s.firstSteps, "jobIds", s.patrolJob, "jobType", "2", "types", "audit")));
        ok(post("/steps/power/add", map("stepsId", s.secondSteps, "jobIds", s.patrolledJob, "jobType", "3", "types", "upload")));
        return s;
    }

    /** 给步骤添加提醒：提醒类型 11/12/13，截止日方式 0 自然日、1 工作日、2 自然月 */
    private void remind(String stepsId, String jobId, String type, int timeType, int days) {
        ok(post("/steps/edit/remind", map("stepsId", stepsId, "jobIds", jobId, "type", type, "timeType", timeType, "triggerDays", days)));
    }

    /** 新建阶段，序号小于所有现存阶段，使其步骤成为开始任务时的第一步骤 */
    private String newStage() {
        JSONArray live = ok(get("/process/stage/list"));
        int sort = live.isEmpty() ? 1 : live.getJSONObject(0).getInt("sort") - 1;
        String id = newStage(unique("阶段"), sort);
        stages.add(id);
        return id;
    }
}
