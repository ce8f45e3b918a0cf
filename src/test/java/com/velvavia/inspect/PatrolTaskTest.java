/*
 * Exercises the patrol task HTTP API against a running application, checking results through
 * responses, direct service queries and captured console output. Each test builds its own task
 * with configuredTask and uses unique values for new names and user numbers. Starting (status 1)
 * is checked to copy template steps into task steps, activate the first, compute reminder
 * deadlines and print messages; ending (status 2) is checked to mark every copied step ended. The
 * private helpers at the end read back year rows, sorted auth types, reminder end dates and the
 * holiday resource that drives the working-day arithmetic.
 */
package com.velvavia.inspect;

import cn.hutool.core.date.DateTime;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.io.resource.ResourceUtil;
import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.velvavia.inspect.pojos.dao.PatrolSchedule;
import com.velvavia.inspect.pojos.dao.PatrolTaskResult;
import com.velvavia.inspect.pojos.dao.PatrolTaskSteps;
import com.velvavia.inspect.pojos.dao.PatrolTaskWarn;
import com.velvavia.inspect.services.PatrolScheduleService;
import com.velvavia.inspect.services.PatrolTaskResultService;
import com.velvavia.inspect.services.PatrolTaskService;
import com.velvavia.inspect.services.PatrolTaskWarnService;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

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

    /**
     * Services used to seed or read rows directly in the database, beside the HTTP calls.
     */
    @Resource
    PatrolTaskService patrolTaskService;
    @Resource
    PatrolTaskWarnService patrolTaskWarnService;
    @Resource
    PatrolTaskResultService patrolTaskResultService;
    @Resource
    PatrolScheduleService patrolScheduleService;

    @Test
    void taskCreatedWithRoleAndCompanyUsersListedAndDeleted() {
        // One user per role; each role list must hold exactly that user, and the role's job must
        // appear in the job list of the matching type (1 for patrolling, 4 for leader).
        TaskSetup s = configuredTask(1, 1);
        assertEquals(Collections.singletonList(s.patrolling), col(taskUsers(s.taskId, "patrolling", s.patrollingNo), "userId"));
        assertTrue(col(ok(get("/jobs/type/list?type=1")), "jobId").contains(s.patrollingJob));
        assertEquals(Collections.singletonList(s.leader), col(taskUsers(s.taskId, "leader", s.leaderNo), "userId"));
        assertTrue(col(ok(get("/jobs/type/list?type=4")), "jobId").contains(s.leaderJob));
        // The patrolled role is listed without a user number filter, and its single row also
        // carries the patrolled job.
        JSONArray patrolled = taskUsers(s.taskId, "patrolled", null);
        assertEquals(Collections.singletonList(s.patrolled), col(patrolled, "userId"));
        assertEquals(Collections.singletonList(s.patrolledJob), col(patrolled, "jobId"));
        // The task appears under its year in /task/page, with the company name filled in.
        JSONObject year = yearOf(s.yearId);
        assertEquals(Collections.singletonList(s.taskId), col(year.getJSONArray("taskList"), "id"));
        assertEquals(s.companyName, year.getJSONArray("taskList").getJSONObject(0).getStr("companyName"));

        // The task is started and a schedule row is saved before deletion, so the delete is
        // checked on a started task that has dependent rows.
        ok(post("/task/status/update", map("id", s.taskId, "status", 1)));
        PatrolSchedule schedule = new PatrolSchedule();
        schedule.setTaskId(s.taskId);
        patrolScheduleService.save(schedule);
        // Deletion empties the year's task list, removes every task user, leaves no live result
        // rows, and marks the schedule deleted (is_deleted 1) while the row can still be fetched.
        ok(post("/task/del", map("id", s.taskId)));
        assertEquals(0, yearOf(s.yearId).getJSONArray("taskList").size());
        assertEquals(0, taskUsers(s.taskId, null, null).size());
        assertEquals(0, patrolTaskResultService.count(new QueryWrapper<PatrolTaskResult>().eq("task_id", s.taskId).eq("is_deleted", 0)));
        assertEquals(1, patrolScheduleService.getById(schedule.getId()).getIsDeleted());
    }

    @Test
    void taskUsersPageEditDeleteAndImport() {
        TaskSetup s = configuredTask(1, 1);
        String other = newUser(unique("n"));
        // Adding a second patrol user gives two rows; filtering by s.patrolNo narrows the list
        // back to the original one.
        ok(post("/task/user/edit", map("taskId", s.taskId, "jobId", s.patrolJob, "userId", Arrays.asList(other))));
        JSONArray patrols = taskUsers(s.taskId, "patrol", null);
        assertEquals(2, patrols.size());
        assertEquals(Collections.singletonList(s.patrolNo), col(taskUsers(s.taskId, "patrol", s.patrolNo), "userNo"));
        String patrolRow = taskUsers(s.taskId, "patrol", s.patrolNo).getJSONObject(0).getStr("id");
        // Saving a row again with its own user is accepted, but switching it to a user who already
        // holds that job is refused with 500.
        ok(post("/task/user/edit", map("id", patrolRow, "taskId", s.taskId, "jobId", s.patrolJob, "userId", Arrays.asList(s.patrol))));
        assertRefused(post("/task/user/edit", map("id", patrolRow, "taskId", s.taskId, "jobId", s.patrolJob, "userId", Arrays.asList(other))), 500, "该用户已配置该职位");
        // Omitting userId yields a message in the response rather than a saved row.
        assertEquals("请选择用户", post("/task/user/edit", map("taskId", s.taskId, "jobId", s.patrolJob)).getStr("msg"));
        // Delete takes a comma-joined id list, so both patrol rows go in one call.
        ok(post("/task/user/del", map("id", String.join(",", col(patrols, "id")))));
        assertEquals(0, taskUsers(s.taskId, "patrol", null).size());

        String fresh = unique("i");
        // Four rows: an existing user, a new one, one with an empty name and one with an unknown
        // job; only the first two import, in file order, and the new user can log in with
        // INIT_PASSWORD.
        String id = ok(post("/pc/index/import", map("taskId", s.taskId, "file", xlsx(Arrays.asList("任务用户"), Arrays.asList("工号", "姓名", "性别", "岗位"),
                Arrays.asList(s.patrollingNo, "巡察" + s.patrollingNo, "男", s.patrolJobName),
                Arrays.asList(fresh, "新人" + fresh, "女", s.patrolJobName),
                Arrays.asList(unique("i"), "", "男", s.patrolJobName),
                Arrays.asList(unique("i"), "岗位错", "男", unique("job"))))));
        assertEquals(Arrays.asList(s.patrollingNo, fresh), col(taskUsers(s.taskId, "patrol", null), "userNo"));
        assertEquals(0, login(fresh, INIT_PASSWORD, captcha()).getInt("code"));
        JSONObject log = importLog(id);
        assertEquals(2, log.getInt("success"));
        // Index 4 is the cell after the four input columns, where each failed row carries its
        // reason.
        assertEquals(Arrays.asList("姓名不能为空", "岗位不存在"), failRows(log).stream().map(r -> r.get(4)).collect(Collectors.toList()));
    }

    @Test
    void startCopiesStepsActivatesFirstMessagesItsUsersThenEnd(CapturedOutput out) {
        TaskSetup s = configuredTask(1, 1);
        // Reminder on the first step for the patrolling job, type 11, natural days, 3 days;
        // together with the template it must be copied into the task step at start.
        remind(s.steps.get(0), s.patrollingJob, "11", 0, 3);
        ok(post("/steps/template/edit", map("stepsId", s.steps.get(0), "name", "tpl.xlsx", "path", "/upload/tpl.xlsx")));
        // Start is requested for the whole year instead of a single task id.
        ok(post("/task/status/update", map("yearId", s.yearId, "status", 1)));

        assertEquals(1, patrolTaskService.getById(s.taskId).getStatus());
        assertEquals(1, patrolTaskResultService.count(new QueryWrapper<PatrolTaskResult>().eq("task_id", s.taskId).eq("is_deleted", 0)));
        // The first copied step must come from the first template step and be the only active one
        // (status 1); all later steps stay at 0.
        List<PatrolTaskSteps> steps = taskSteps(s.taskId);
        assertEquals(s.steps.get(0), steps.get(0).getStepsId());
        assertEquals(1, steps.get(0).getStatus());
        assertTrue(steps.stream().skip(1).allMatch(t -> t.getStatus() == 0));
        // The second template step is found by stepsId rather than by position.
        PatrolTaskSteps second = steps.stream().filter(t -> s.steps.get(1).equals(t.getStepsId())).findFirst().get();
        assertEquals("/upload/tpl.xlsx", JSONUtil.parseArray(steps.get(0).getTemplateJson()).getJSONObject(0).getStr("path"));
        // Auth types are compared sorted, so copy order does not matter; the first step carries
        // upload, the second audit.
        assertEquals(Arrays.asList("check", "end", "upload", "view"), authTypes(steps.get(0)));
        assertEquals(Arrays.asList("audit", "check", "end", "view"), authTypes(second));
        // Natural-day deadline: today plus 3 days, so a start on the 10th gives an end on the
        // 13th.
        assertEquals(Collections.singletonList(DateUtil.formatDate(DateUtil.offsetDay(DateUtil.date(), 3))),
                warnEnds(steps.get(0).getId()));
        // awaitOutput waits for each message line; the trailing space keeps a user id from
        // matching a longer id that starts with it. The patrolled user must get no message.
        awaitOutput(out, "消息 channel=message user=" + s.patrolling + " ");
        awaitOutput(out, "消息 channel=message user=" + s.patrol + " ");
        assertFalse(out.getOut().contains("user=" + s.patrolled + " "));

        // Ending the year sets the task and every copied step to 2.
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
        // Example: today Thursday and a listed holiday on next Tuesday; Friday and Monday count,
        // the weekend and the holiday do not, so the loop stops on Tuesday with n = 2.
        do {
            day = DateUtil.offsetDay(day, 1);
            n += workingDay(day, holidays) ? 1 : 0;
        } while (day.isWeekend() || !holidays.contains(DateUtil.format(day, "MM-dd")));
        // Moves to the first working day after that holiday, skipping weekends and further
        // holidays; Wednesday in the example.
        do {
            day = DateUtil.offsetDay(day, 1);
        } while (!workingDay(day, holidays));

        TaskSetup s = configuredTask(1, 1);
        // n + 1 working days: n of them reach the day before the holiday, and the extra one must
        // land past it.
        remind(s.steps.get(0), s.patrolJob, "12", 1, n + 1);
        ok(post("/task/status/update", map("id", s.taskId, "status", 1)));
        // 只跳过周末时会止于该节假日，跳过它后止于其后的第一个工作日
        assertEquals(Collections.singletonList(DateUtil.formatDate(day)), warnEnds(taskSteps(s.taskId).get(0).getId()));
    }

    @Test
    void startRefusedWhileUsersMissingNothingStarted() {
        TaskSetup s = configuredTask(1, 1);
        // Removing the only patrol user leaves the task without a required role, so starting it is
        // refused with the company name in the message.
        String patrolRow = taskUsers(s.taskId, "patrol", null).getJSONObject(0).getStr("id");
        ok(post("/task/user/del", map("id", patrolRow)));
        JSONObject refused = post("/task/status/update", map("id", s.taskId, "status", 1));
        assertEquals(s.companyName + "未配置相关人员", refused.getStr("msg"));

        // After the user is restored, a second task with no users in the same year blocks the
        // year-wide start; the configured task must stay at 0 with no copied steps, so the refusal
        // leaves no task half started.
        ok(post("/task/user/edit", map("taskId", s.taskId, "jobId", s.patrolJob, "userId", Arrays.asList(s.patrol))));
        String bare = unique("单位");
        newTask(s.yearId, newCompany(bare, bare));
        assertEquals(bare + "未配置相关人员", post("/task/status/update", map("yearId", s.yearId, "status", 1)).getStr("msg"));
        assertEquals(0, patrolTaskService.getById(s.taskId).getStatus());
        assertEquals(0, taskSteps(s.taskId).size());

        // The configured task can still be started alone by id.
        ok(post("/task/status/update", map("id", s.taskId, "status", 1)));
        assertEquals(1, patrolTaskService.getById(s.taskId).getStatus());
    }

    @Test
    void taskEditRefusedForSameCompanyOrStartedYearEndedTaskNotRestarted() {
        TaskSetup s = configuredTask(1, 1);
        // A second task for the same company and year is refused; once a task of that year has
        // started, a task for any other company is refused too.
        assertEquals("存在相同名称的巡察任务,不能创建新的巡察任务",
                post("/task/edit", map("yearId", s.yearId, "companyId", s.companyId)).getStr("msg"));
        ok(post("/task/status/update", map("id", s.taskId, "status", 1)));
        String other = unique("单位");
        assertEquals("存在进行中或者已结束的巡察任务,不能创建新的巡察任务",
                post("/task/edit", map("yearId", s.yearId, "companyId", newCompany(other, other))).getStr("msg"));

        // After ending, a year-wide start must leave the ended task at 2 and add no more step
        // copies.
        ok(post("/task/status/update", map("id", s.taskId, "status", 2)));
        int copies = taskSteps(s.taskId).size();
        ok(post("/task/status/update", map("yearId", s.yearId, "status", 1)));
        assertEquals(2, patrolTaskService.getById(s.taskId).getStatus());
        assertEquals(copies, taskSteps(s.taskId).size());
    }

    @Test
    void reminderDeadlineInNaturalMonths() {
        TaskSetup s = configuredTask(1, 1);
        // Month mode (timeType 2): deadline is today plus 2 calendar months by Hutool offsetMonth,
        // so 15 January gives 15 March.
        remind(s.steps.get(0), s.leaderJob, "13", 2, 2);
        ok(post("/task/status/update", map("id", s.taskId, "status", 1)));
        assertEquals(Collections.singletonList(DateUtil.formatDate(DateUtil.offsetMonth(DateUtil.date(), 2))),
                warnEnds(taskSteps(s.taskId).get(0).getId()));
    }

    // ------------------------------------------------------------------------------------------
    // 结果读取
    // ------------------------------------------------------------------------------------------

    /** /task/page 中某年份的一项 */
    private JSONObject yearOf(String yearId) {
        // row picks the /task/page entry whose yearId matches.
        return row(ok(get("/task/page")), "yearId", yearId);
    }

    /** 任务步骤复制来的授权类型，排序后 */
    private static List<String> authTypes(PatrolTaskSteps steps) {
        return col(JSONUtil.parseArray(steps.getAuthJson()), "type").stream().sorted().collect(Collectors.toList());
    }

    /** 任务步骤的提醒截止日 */
    private List<String> warnEnds(String taskStepsId) {
        // One end date per reminder row of the task step; the tests expect exactly one.
        return patrolTaskWarnService.list(new QueryWrapper<PatrolTaskWarn>().eq("task_steps_id", taskStepsId)).stream()
                .map(PatrolTaskWarn::getEndTime).collect(Collectors.toList());
    }

    /** 节假日替身当年数据中的节假日(MM-dd) */
    private static Set<String> holidays() {
        // Holidays come from a classpath JSON file for the current year, and only its keys, in
        // MM-dd form, are used, so the test needs that file for this year.
        return JSONUtil.parseObj(ResourceUtil.readUtf8Str("holiday/" + DateUtil.thisYear() + ".json")).keySet();
    }

    /**
     * Monday to Friday and not a listed holiday; the year plays no part because keys are MM-dd.
     */
    private static boolean workingDay(DateTime day, Set<String> holidays) {
        return !day.isWeekend() && !holidays.contains(DateUtil.format(day, "MM-dd"));
    }

    /** 给步骤添加提醒：提醒类型 11/12/13，截止日方式 0 自然日、1 工作日、2 自然月 */
    private void remind(String stepsId, String jobId, String type, int timeType, int days) {
        // triggerDays counts in the unit chosen by timeType.
        ok(post("/steps/edit/remind", map("stepsId", stepsId, "jobIds", jobId, "type", type, "timeType", timeType, "triggerDays", days)));
    }
}
