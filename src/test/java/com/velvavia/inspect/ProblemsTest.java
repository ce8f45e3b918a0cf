/*
 * Drives rectification report import, problem edit and examination, progress entries, problem
 * counts and the expire-soon reminder through the HTTP API, each test on a fresh task from
 * startedTask. Reports are uploaded as generated xlsx sheets and read back from
 * /task/problem/list; progress goes either through the edit endpoint or through an xlsx with
 * PROGRESS_COLUMNS. Each import returns an id that importLog turns into a log with a success count
 * and failed rows, whose last cell holds the reason. The reminder job is invoked by method name,
 * and its messages are parsed from captured stdout lines by user and title.
 */
package com.velvavia.inspect;

import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONObject;

import com.velvavia.inspect.services.task.task;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.http.HttpMethod;
import org.springframework.test.util.ReflectionTestUtils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * 整改报告导入、问题、整改进度、问题统计与问题即将到期提醒
 */
@ExtendWith(OutputCaptureExtension.class)
class ProblemsTest extends ApiTestBase {

    /**
     * Header row of progress imports; row values follow this order, and 提交类型 becomes the stored
     * type, for example 两月 to "2" and 半年 to "3".
     */
    private static final List<String> PROGRESS_COLUMNS = Arrays.asList("序号", "整改措施", "整改进度", "是否完成", "提交类型");

    /**
     * Reminder component whose method TaskProblemExpireSoonNotice is called by name through
     * ReflectionTestUtils.
     */
    @Resource
    task reminders;

    /** 导入整改报告，返回导入记录 */
    private JSONObject report(String taskId, List<?>... rows) {
        // The upload returns an import id, which importLog resolves to the log.
        return importLog(ok(post("/task/import/report", map("taskId", taskId, "file", xlsx(Arrays.asList("整改报告", "整改报告"), REPORT_COLUMNS, rows)))));
    }

    private JSONObject progressImport(TaskSetup t, List<?>... rows) {
        // A progress import is scoped by the setup's first step, year and task.
        return importLog(ok(post("/pc/index/task/problem/progress/import", map("file", xlsx(Arrays.asList("整改进度", "整改进度"), PROGRESS_COLUMNS, rows),
                "stepsId", t.steps.get(0), "yearId", t.yearId, "taskId", t.taskId))));
    }

    /** 失败文件各行的失败原因(最后一列) */
    private List<String> failReasons(JSONObject log) {
        // The reason is the last cell because the fail file appends it after the input columns,
        // whose count differs between report and progress sheets.
        return failRows(log).stream().map(r -> r.get(r.size() - 1)).collect(Collectors.toList());
    }

    private JSONArray problems(String taskId) {
        return ok(get("/task/problem/list?taskId=" + taskId));
    }

    /** 任务中某编号的问题 */
    private JSONObject problem(String taskId, int number) {
        // get() fails the test if no problem has that number.
        return problems(taskId).stream().map(o -> (JSONObject) o).filter(o -> o.getInt("number") == number).findFirst().get();
    }

    private static String day(int offset) {
        // ISO date offset from today, for example day(8) for a deadline eight days out or day(-1)
        // for yesterday.
        return LocalDate.now().plusDays(offset).toString();
    }

    private JSONArray progresses(String problemId) {
        // First page, up to 20 progress entries of one problem.
        return ok(get("/pc/index/task/problem/progress/page?pageNum=1&pageSize=20&id=" + problemId));
    }

    private void progressEdit(String id, String problemId, String method, int index, int status, String description) {
        // type is always "1" here; index is the zero-based position of the measure within the
        // problem's measure list.
        ok(post("/pc/index/task/problem/progress/edit", map("id", id, "problemId", problemId, "method", method,
                "methodIndex", index, "status", status, "type", "1", "description", description)));
    }

    /** 任务中巡察年份下的任务列表一项 */
    private JSONObject taskRow(TaskSetup t) {
        // The setup's year holds a single task, so the first list entry is it.
        return row(ok(get("/task/page")), "yearId", t.yearId).getJSONArray("taskList").getJSONObject(0);
    }

    // ---------- 各项工作 ----------

    @Test
    void reportImportFailsBadRowsAndStoresTheRest() {
        // Rows 1, 2 and 6 are stored; row 3 has a non-date deadline, row 4 an empty focus, and
        // rows 5 and 7 non-integer numbers (五 and 7.5); reasons come out in row order.
        TaskSetup t = startedTask(1, 1);
        JSONObject log = report(t.taskId,
                Arrays.asList("1", "1", "聚焦一", "问题一", "措施甲\n措施乙", "2030-01-01"),
                Arrays.asList("2", "2", "聚焦二", "问题二", "措施丙", "2030-02-01"),
                Arrays.asList("3", "3", "聚焦三", "问题三", "措施", "尽快"),
                Arrays.asList("4", "3", "", "问题四", "措施", "2030-01-01"),
                Arrays.asList("五", "4", "聚焦五", "问题五", "措施", "2030-01-01"),
                Arrays.asList("6", null, "聚焦六", "问题六", "措施", "2030-01-01"),
                Arrays.asList("7.5", "1", "聚焦七", "问题七", "措施", "2030-01-01"));
        assertEquals(3, log.getInt("success"));
        assertEquals(Arrays.asList("日期格式不正确", "所属聚焦不能为空", "问题编号必须是数字", "问题编号必须是数字"), failReasons(log));
        // An empty second cell is stored as type 0.
        assertEquals(0, problem(t.taskId, 6).getInt("type"));
        JSONObject first = problem(t.taskId, 1);
        // A multi-line measure cell is split on line breaks into a JSON array.
        assertEquals("[\"措施甲\",\"措施乙\"]", first.getStr("method"));
        // count numbers the import batch: 0 for every problem of the first one.
        assertEquals(Arrays.asList(0, 0, 0), problems(t.taskId).stream().map(o -> ((JSONObject) o).getInt("count")).collect(Collectors.toList()));
        JSONObject row = taskRow(t);
        // Task row tallies by type: types 1 and 2 once each, while the type-0 problem adds to none
        // of the four.
        assertEquals(Arrays.asList(1, 1, 0, 0), Arrays.asList(row.getInt("firstCount"), row.getInt("secondCount"),
                row.getInt("thirdCount"), row.getInt("fourthCount")));

        // 再次导入是新的一批
        report(t.taskId, Arrays.asList("1", "1", "聚焦", "问题", "措施", "2030-01-01"));
        // Earlier problems remain with count 0 and the new one gets 1, so a second import adds
        // problems rather than replacing them.
        assertEquals(Arrays.asList(0, 0, 0, 1), problems(t.taskId).stream().map(o -> ((JSONObject) o).getInt("count")).collect(Collectors.toList()));
    }

    @Test
    void problemsEditExamineAndFinish() {
        TaskSetup t = startedTask(1, 1);
        report(t.taskId, Arrays.asList("1", "1", "聚焦", "问题", "措施", "2030-01-01"));
        String id = problem(t.taskId, 1).getStr("id");
        // A rejection (2) needs a reason; a second examine is refused, and an unknown id reports
        // the record as gone.
        ok(post("/task/problem/examine", map("id", id, "examineStatus", 2, "unPassReason", "不清楚")));
        assertEquals("已审核的报告无法再次审核！", post("/task/problem/examine", map("id", id, "examineStatus", 1)).getStr("msg"));
        assertEquals("记录已不存在！", post("/task/problem/examine", map("id", "0", "examineStatus", 1)).getStr("msg"));

        // Editing a rejected problem resets examineStatus to 0 and keeps fields not sent, such as
        // finishTime.
        ok(post("/task/problem/edit", map("id", id, "content", "改后")));
        JSONObject edited = problem(t.taskId, 1);
        assertEquals(Arrays.asList("改后", 0, "2030-01-01"), Arrays.asList(edited.getStr("content"), edited.getInt("examineStatus"),
                edited.getStr("finishTime")));
        ok(post("/task/problem/examine", map("id", id, "examineStatus", 1)));
        assertEquals(1, problem(t.taskId, 1).getInt("examineStatus"));

        // An apply request leaves status 0; only success closes the problem (1).
        ok(post("/pc/index/problem/finish/apply/status", map("id", id, "status", "apply")));
        assertEquals(0, problem(t.taskId, 1).getInt("status"));
        ok(post("/pc/index/problem/finish/apply/status", map("id", id, "status", "success")));
        assertEquals(1, problem(t.taskId, 1).getInt("status"));
    }

    @Test
    void progressEditImportExamineAndDelete() {
        TaskSetup t = startedTask(1, 1);
        report(t.taskId, Arrays.asList("1", "1", "聚焦", "问题", "措施甲\n措施乙", "2030-01-01"));
        String problemId = problem(t.taskId, 1).getStr("id");
        // A null id creates an entry for measure index 0, marked finished (status 1).
        progressEdit(null, problemId, "措施甲", 0, 1, "甲已完成");
        String first = progresses(problemId).getJSONObject(0).getStr("id");
        assertEquals("甲已完成", this.<JSONObject>ok(get("/pc/index/task/problem/progress/detail?id=" + first)).getStr("description"));
        // Rejecting without a reason is refused.
        assertEquals("请输入审核未通过原因", post("/task/problem/progress/examine", map("id", first, "examineStatus", 2)).getStr("msg"));
        ok(post("/task/problem/progress/examine", map("id", first, "examineStatus", 1)));
        // 同样的内容再提交不改变审核结果
        progressEdit(first, problemId, "措施甲", 0, 1, "甲已完成");
        assertEquals(1, progresses(problemId).getJSONObject(0).getInt("examineStatus"));

        // Row 1 matches measure 乙 at index 1 and is stored with type "2" from 两月; row 2's number
        // matches no problem.
        JSONObject log = progressImport(t, Arrays.asList("1", "措施乙", "乙已完成", "是", "两月"),
                Arrays.asList("2", "措施乙", "无此序号", "是", "实时"));
        assertEquals(1, log.getInt("success"));
        assertEquals(Arrays.asList("序号错误"), failReasons(log));
        JSONObject second = progresses(problemId).stream().map(o -> (JSONObject) o).filter(o -> o.getInt("methodIndex") == 1).findFirst().get();
        assertEquals(Arrays.asList("2", 1), Arrays.asList(second.getStr("type"), second.getInt("status")));
    }

    @Test
    void countsBySignedInUsersTasks() {
        TaskSetup t = startedTask(1, 1);
        // One closed problem, one overdue (due yesterday) and one not yet due.
        report(t.taskId, Arrays.asList("1", "1", "聚焦", "已结案", "措施", "2030-01-01"),
                Arrays.asList("2", "1", "聚焦", "逾期", "措施", day(-1)),
                Arrays.asList("3", "1", "聚焦", "未到期", "措施", "2030-01-01"));
        ok(post("/pc/index/problem/finish/apply/status", map("id", problem(t.taskId, 1).getStr("id"), "status", "success")));
        // Counts are requested with the patrol user's token.
        String token = tokenOf(t.patrolNo);
        List<Integer> counts = new ArrayList<>();
        // Each status filter returns one row; expected counts are 2, 1, 1, 1 for statuses 0, 1, 3,
        // 4 over these three problems.
        for (int status : new int[]{0, 1, 3, 4}) {
            JSONArray rows = ok(call(HttpMethod.POST, "/task/problem/count", map("yearId", t.yearId, "stepsId", t.steps.get(0), "status", status), token));
            counts.add(rows.getJSONObject(0).getInt("count"));
        }
        assertEquals(Arrays.asList(2, 1, 1, 1), counts);
        // count/new gives labelled finished, overdue-unfinished and unfinished counts for the
        // company, one each here.
        JSONArray news = ok(call(HttpMethod.POST, "/task/problem/count/new", map("yearId", t.yearId, "stepsId", t.steps.get(0), "companyId", t.companyId), token));
        assertEquals(Arrays.asList("已完成1", "逾期未完成1", "未完成1"), news.stream().map(o -> (JSONObject) o)
                .map(o -> o.getStr("desc") + o.getInt("count")).collect(Collectors.toList()));
    }

    @Test
    void reminderMessagesPatrolledAndPatrolUsers(CapturedOutput output) {
        TaskSetup t = startedTask(1, 1);
        // An approved problem due in 8 days is the case the expire-soon notice picks up.
        report(t.taskId, Arrays.asList("1", "1", "聚焦", "将到期", "措施", day(8)));
        ok(post("/task/problem/examine", map("id", problem(t.taskId, 1).getStr("id"), "examineStatus", 1)));
        // The name of the active step prefixes each message.
        String step = activeStep(t);

        // Runs the job directly; its messages are then found in stdout by user and title.
        ReflectionTestUtils.invokeMethod(reminders, "TaskProblemExpireSoonNotice");
        assertEquals(Collections.singletonList(step + "，巡察任务问题即将到期，请及时处理"), messages(output, t.patrolled));
        assertEquals(Collections.singletonList(step + "，巡察任务问题即将到期，请及时提醒相关人员处理"), messages(output, t.patrol));
        // Patrolling and leader users must get nothing.
        assertEquals(Collections.emptyList(), messages(output, t.patrolling));
        assertEquals(Collections.emptyList(), messages(output, t.leader));
    }

    /** 已结束的任务没有进行中的步骤：以其最后的步骤称呼 */
    @Test
    void reminderForEndedTask(CapturedOutput output) {
        // After ending, no step is active, so only the message suffix is checked, and it must
        // still be sent exactly once.
        TaskSetup t = startedTask(1, 1);
        report(t.taskId, Arrays.asList("1", "1", "聚焦", "将到期", "措施", day(8)));
        ok(post("/task/problem/examine", map("id", problem(t.taskId, 1).getStr("id"), "examineStatus", 1)));
        ok(post("/task/status/update", map("id", t.taskId, "status", 2)));

        ReflectionTestUtils.invokeMethod(reminders, "TaskProblemExpireSoonNotice");
        List<String> sent = messages(output, t.patrolled);
        assertEquals(1, sent.size());
        assertTrue(sent.get(0).endsWith("，巡察任务问题即将到期，请及时处理"), sent.get(0));
    }

    /** 任务当前进行中的步骤名称(巡察办人员看到的流程图) */
    private String activeStep(TaskSetup t) {
        // The process view is read as the patrol user; the first step with status 1 across all
        // stages and processes is taken, and get() fails if none is active.
        String token = tokenOf(t.patrolNo);
        JSONArray stages = ok(call(HttpMethod.GET, "/pc/index/task/process?yearId=" + t.yearId, null, token));
        return stages.stream().flatMap(s -> ((JSONObject) s).getJSONArray("processList").stream())
                .flatMap(p -> ((JSONObject) p).getJSONArray("steps").stream()).map(o -> (JSONObject) o)
                .filter(o -> o.getInt("status") == 1).findFirst().get().getStr("stepsName");
    }

    /** 日志中发给该用户的即将到期提醒内容 */
    private static List<String> messages(CapturedOutput output, String userId) {
        // The regex keeps the text between the last " content=" and the last " link=", since both
        // .* groups are greedy.
        return output.getOut().lines().filter(l -> l.contains("user=" + userId + " title=巡察任务即将到期提醒"))
                .map(l -> l.replaceAll(".* content=(.*) link=.*", "$1")).collect(Collectors.toList());
    }

    // ---------- 规则与出错分支 ----------

    @Test
    void progressImportRowRules() {
        TaskSetup t = startedTask(1, 1);
        // Problems 1 and 2 in a first batch, then a second batch with another number 2, so number
        // 2 matches two problems.
        report(t.taskId, Arrays.asList("1", "1", "聚焦", "问题一", "措施甲\n措施乙", "2030-01-01"),
                Arrays.asList("2", "1", "聚焦", "问题二", "措施丙", "2030-01-01"));
        report(t.taskId, Arrays.asList("2", "1", "聚焦", "第二批问题二", "措施丙", "2030-01-01"));
        // Only row 1 passes: measure 乙 at index 1, not finished (否), type "3" from 半年; the others
        // fail for the shared number, a measure not on problem 1, the unknown type 每周, an empty
        // number and an empty finished flag.
        JSONObject log = progressImport(t, Arrays.asList("1", "措施乙", "乙进行中", "否", "半年"),
                Arrays.asList("2", "措施丙", "两个问题同编号", "是", "实时"),
                Arrays.asList("1", "措施丁", "措施不属于该问题", "是", "实时"),
                Arrays.asList("1", "措施甲", "类型不对", "是", "每周"),
                Arrays.asList("", "措施甲", "无序号", "是", "一年"),
                Arrays.asList("1", "措施甲", "未填是否完成", "", "一年"));
        assertEquals(1, log.getInt("success"));
        assertEquals(Arrays.asList("序号错误", "整改措施不匹配", "提交类型错误", "序号不能为空", "是否完成不能为空"), failReasons(log));
        JSONObject saved = progresses(problem(t.taskId, 1).getStr("id")).getJSONObject(0);
        assertEquals(Arrays.asList("3", 0, 1), Arrays.asList(saved.getStr("type"), saved.getInt("status"), saved.getInt("methodIndex")));
    }

    @Test
    void problemStaysOpenUntilEveryMeasureIsFinishedAndApproved() {
        TaskSetup t = startedTask(1, 1);
        report(t.taskId, Arrays.asList("1", "1", "聚焦", "问题", "措施甲\n措施乙", "2030-01-01"));
        String problemId = problem(t.taskId, 1).getStr("id");
        // Four entries: 甲 finished, 乙 unfinished, 乙 finished and an extra 甲 to delete; each is
        // then approved.
        progressEdit(null, problemId, "措施甲", 0, 1, "甲");
        progressEdit(null, problemId, "措施乙", 1, 0, "乙未完成");
        progressEdit(null, problemId, "措施乙", 1, 1, "乙");
        progressEdit(null, problemId, "措施甲", 0, 1, "待删");
        for (Object o : progresses(problemId)) {
            ok(post("/task/problem/progress/examine", map("id", ((JSONObject) o).getStr("id"), "examineStatus", 1)));
        }
        // 乙有一条未完成的进度：删除其他进度后仍未结案
        String unfinished = null;
        String spare = null;
        for (Object o : progresses(problemId)) {
            JSONObject p = (JSONObject) o;
            if ("乙未完成".equals(p.getStr("description"))) {
                unfinished = p.getStr("id");
            } else if ("待删".equals(p.getStr("description"))) {
                spare = p.getStr("id");
            }
        }
        // Deletion makes the problem's status be evaluated again, but the unfinished 乙 entry keeps
        // it open.
        ok(post("/pc/index/task/problem/progress/del", map("id", spare)));
        assertEquals(0, problem(t.taskId, 1).getInt("status"));

        // 未完成的改为完成后待审核，仍未结案；审核未通过再删除也不结案
        progressEdit(unfinished, problemId, "措施乙", 1, 1, "乙补完");
        assertEquals(0, problem(t.taskId, 1).getInt("status"));
        ok(post("/task/problem/progress/examine", map("id", unfinished, "examineStatus", 2, "examineReason", "不充分")));
        // A fresh entry is added and deleted so that the evaluation after deletion runs while the
        // rejected entry still exists.
        progressEdit(null, problemId, "措施甲", 0, 1, "再删");
        String again = progresses(problemId).stream().map(o -> (JSONObject) o).filter(o -> "再删".equals(o.getStr("description")))
                .findFirst().get().getStr("id");
        ok(post("/pc/index/task/problem/progress/del", map("id", again)));
        assertEquals(0, problem(t.taskId, 1).getInt("status"));

        // 删去未通过的那条后，每条措施都有完成且通过的进度：结案
        ok(post("/pc/index/task/problem/progress/del", map("id", unfinished)));
        assertEquals(1, problem(t.taskId, 1).getInt("status"));
    }

    @Test
    void reminderSkipsUnexaminedClosedAndOtherDays(CapturedOutput output) {
        TaskSetup t = startedTask(1, 1);
        // An unexamined problem, a closed one, one due in 3 days and one due in 8 days; only the
        // last fits, so each recipient gets one message.
        report(t.taskId, Arrays.asList("1", "1", "聚焦", "未审核", "措施", day(8)),
                Arrays.asList("2", "1", "聚焦", "已结案", "措施", day(8)),
                Arrays.asList("3", "1", "聚焦", "三天后", "措施", day(3)),
                Arrays.asList("4", "1", "聚焦", "将到期", "措施", day(8)));
        // Every problem except number 1 is approved, and number 2 is then closed.
        for (int number : new int[]{2, 3, 4}) {
            ok(post("/task/problem/examine", map("id", problem(t.taskId, number).getStr("id"), "examineStatus", 1)));
        }
        ok(post("/pc/index/problem/finish/apply/status", map("id", problem(t.taskId, 2).getStr("id"), "status", "success")));

        ReflectionTestUtils.invokeMethod(reminders, "TaskProblemExpireSoonNotice");
        assertEquals(1, messages(output, t.patrolled).size());
        assertEquals(1, messages(output, t.patrol).size());
    }
}
