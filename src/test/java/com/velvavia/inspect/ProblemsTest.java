package com.velvavia.inspect;

import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONObject;

import com.alibaba.excel.EasyExcel;
import com.velvavia.core.pojos.dao.CoreLogProcess;
import com.velvavia.core.service.CoreLogService;
import com.velvavia.inspect.services.task.task;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.http.HttpMethod;
import org.springframework.test.util.ReflectionTestUtils;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * 整改报告导入、问题、整改进度、问题统计与问题即将到期提醒
 */
@ExtendWith(OutputCaptureExtension.class)
class ProblemsTest extends ApiTestBase {

    private static final String[] REPORT_HEAD = {"问题编号", "问题等级", "所属聚焦", "问题描述", "整改措施", "整改时限"};
    private static final String[] PROGRESS_HEAD = {"序号", "整改措施", "整改进度", "是否完成", "提交类型"};

    @Resource
    CoreLogService coreLogService;

    @Resource
    task reminders;

    /** 已启动的巡察任务：年份、单位、任务、首个步骤，巡察办与被巡单位人员(id、工号)，巡察组与领导人员 id */
    private record Started(String year, String company, String task, String steps,
                           String patrol, String patrolNo, String patrolled, String patrolledNo,
                           String patrolling, String leader) {
    }

    // ---------- 已启动任务的准备 ----------

    /** 年份(轮次下)与单位，返回 {年份id, 单位id} */
    private String[] yearAndCompany(String tag) {
        return new String[]{newYear(tag + "Y", newRound(tag + "R"), "2026-01-01", "2026-12-31"), newCompany(tag + "C", tag + "c")};
    }

    /** 阶段、流程及其两个步骤(授权给巡察组、巡察办职位)，返回第一个步骤 id */
    private String stepsOf(String tag, String patrollingJob, String patrolJob) {
        String process = newProcess(newStage(tag + "St", (int) (System.nanoTime() % 1000000000)), tag + "P", 1);
        ok(post("/steps/edit", map("processId", process, "name", tag + "步骤1", "sort", 1, "type", 1)));
        ok(post("/steps/edit", map("processId", process, "name", tag + "步骤2", "sort", 2, "type", 1)));
        JSONArray steps = ok(get("/steps/list?id=" + process));
        for (Object s : steps) {
            ok(post("/steps/power/add", map("stepsId", ((JSONObject) s).getStr("id"), "jobIds", patrollingJob + "," + patrolJob,
                    "jobType", "1", "types", "upload,view")));
        }
        return steps.stream().map(o -> (JSONObject) o).filter(o -> (tag + "步骤1").equals(o.getStr("name"))).findFirst().get().getStr("id");
    }

    /** 建一个已启动的巡察任务：巡察组(角色1)、领导(角色3)、巡察办(任务用户)、被巡单位负责人(单位职位) */
    private Started startedTask() {
        String tag = unique("P");
        String[] yc = yearAndCompany(tag);
        String patrollingJob = newJob(tag + "巡察组", "1");
        String patrolJob = newJob(tag + "巡察办", "2");
        String companyJob = newJob(tag + "负责人", "3");
        newJob(tag + "领导", "4");
        String patrolling = newUser(tag + "u1");
        String patrol = newUser(tag + "u2");
        String patrolled = newUser(tag + "u3");
        String leader = newUser(tag + "u4");
        ok(post("/company/user/add/job", map("userId", patrolled, "companyId", yc[1], "jobId", new String[]{companyJob})));
        ok(post("/menu/roles/user/edit", map("userIds", Collections.singletonList(patrolling))));
        ok(post("/menu/roles/user/leader/edit", map("userIds", Collections.singletonList(leader))));
        String steps = stepsOf(tag, patrollingJob, patrolJob);
        String taskId = newTask(yc[0], yc[1]);
        ok(post("/task/user/edit", map("taskId", taskId, "jobId", patrolJob, "userId", new String[]{patrol})));
        ok(post("/task/status/update", map("id", taskId, "status", 1)));
        return new Started(yc[0], yc[1], taskId, steps, patrol, tag + "u2", patrolled, tag + "u3", patrolling, leader);
    }

    // ---------- 文件与问题 ----------

    /** 三行表头的 Excel，上传后返回其路径 */
    private String xlsx(String title, String[] head, String[]... rows) {
        List<List<String>> heads = Arrays.stream(head).map(h -> Arrays.asList(title, title, h)).collect(Collectors.toList());
        List<List<String>> data = Arrays.stream(rows).map(Arrays::asList).collect(Collectors.toList());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        EasyExcel.write(out).head(heads).sheet().doWrite(data);
        return upload(out.toByteArray(), "xlsx");
    }

    /** 导入整改报告，返回导入记录 */
    private CoreLogProcess report(String taskId, String[]... rows) {
        return coreLogService.getById(ok(post("/task/import/report", map("taskId", taskId, "file", xlsx("整改报告", REPORT_HEAD, rows)))));
    }

    private CoreLogProcess progressImport(Started t, String[]... rows) {
        return coreLogService.getById(ok(post("/pc/index/task/problem/progress/import", map("file", xlsx("整改进度", PROGRESS_HEAD, rows),
                "stepsId", t.steps(), "yearId", t.year(), "taskId", t.task()))));
    }

    /** 失败文件各行的失败原因(最后一列) */
    private List<String> failReasons(CoreLogProcess log) {
        List<Map<Integer, String>> rows = EasyExcel.read(new ByteArrayInputStream(rest.getForObject(log.getFailFile(), byte[].class)))
                .sheet().doReadSync();
        return rows.stream().map(r -> r.get(r.size() - 1)).collect(Collectors.toList());
    }

    private JSONArray problems(String taskId) {
        return ok(get("/task/problem/list?taskId=" + taskId));
    }

    /** 任务中某编号的问题 */
    private JSONObject problem(String taskId, int number) {
        return problems(taskId).stream().map(o -> (JSONObject) o).filter(o -> o.getInt("number") == number).findFirst().get();
    }

    private static String day(int offset) {
        return LocalDate.now().plusDays(offset).toString();
    }

    private JSONArray progresses(String problemId) {
        return ok(get("/pc/index/task/problem/progress/page?pageNum=1&pageSize=20&id=" + problemId));
    }

    private void progressEdit(String id, String problemId, String method, int index, int status, String description) {
        ok(post("/pc/index/task/problem/progress/edit", map("id", id, "problemId", problemId, "method", method,
                "methodIndex", index, "status", status, "type", "1", "description", description)));
    }

    /** 任务中巡察年份下的任务列表一项 */
    private JSONObject taskRow(Started t) {
        JSONArray years = ok(get("/task/page"));
        return years.stream().map(o -> (JSONObject) o).filter(o -> t.year().equals(o.getStr("yearId")))
                .findFirst().get().getJSONArray("taskList").getJSONObject(0);
    }

    // ---------- 各项工作 ----------

    @Test
    void reportImportFailsBadRowsAndStoresTheRest() {
        Started t = startedTask();
        CoreLogProcess log = report(t.task(),
                new String[]{"1", "1", "聚焦一", "问题一", "措施甲\n措施乙", "2030-01-01"},
                new String[]{"2", "2", "聚焦二", "问题二", "措施丙", "2030-02-01"},
                new String[]{"3", "3", "聚焦三", "问题三", "措施", "尽快"},
                new String[]{"4", "3", "", "问题四", "措施", "2030-01-01"},
                new String[]{"五", "4", "聚焦五", "问题五", "措施", "2030-01-01"});
        assertEquals(2, log.getSuccess());
        assertEquals(Arrays.asList("日期格式不正确", "所属聚焦不能为空", "问题编号必须是数字"), failReasons(log));
        JSONObject first = problem(t.task(), 1);
        assertEquals("[\"措施甲\",\"措施乙\"]", first.getStr("method"));
        assertEquals(Arrays.asList(0, 0), problems(t.task()).stream().map(o -> ((JSONObject) o).getInt("count")).collect(Collectors.toList()));
        JSONObject row = taskRow(t);
        assertEquals(Arrays.asList(1, 1, 2, 1), Arrays.asList(row.getInt("firstCount"), row.getInt("secondCount"),
                row.getInt("thirdCount"), row.getInt("fourthCount")));

        // 再次导入是新的一批
        report(t.task(), new String[]{"1", "1", "聚焦", "问题", "措施", "2030-01-01"});
        assertEquals(Arrays.asList(0, 0, 1), problems(t.task()).stream().map(o -> ((JSONObject) o).getInt("count")).collect(Collectors.toList()));
    }

    @Test
    void problemsEditExamineAndFinish() {
        Started t = startedTask();
        report(t.task(), new String[]{"1", "1", "聚焦", "问题", "措施", "2030-01-01"});
        String id = problem(t.task(), 1).getStr("id");
        ok(post("/task/problem/examine", map("id", id, "examineStatus", 2, "unPassReason", "不清楚")));
        assertEquals("已审核的报告无法再次审核！", post("/task/problem/examine", map("id", id, "examineStatus", 1)).getStr("msg"));
        assertEquals("记录已不存在！", post("/task/problem/examine", map("id", "0", "examineStatus", 1)).getStr("msg"));

        ok(post("/task/problem/edit", map("id", id, "content", "改后")));
        JSONObject edited = problem(t.task(), 1);
        assertEquals(Arrays.asList("改后", 0, "2030-01-01"), Arrays.asList(edited.getStr("content"), edited.getInt("examineStatus"),
                edited.getStr("finishTime")));
        ok(post("/task/problem/examine", map("id", id, "examineStatus", 1)));
        assertEquals(1, problem(t.task(), 1).getInt("examineStatus"));

        ok(post("/pc/index/problem/finish/apply/status", map("id", id, "status", "apply")));
        assertEquals(0, problem(t.task(), 1).getInt("status"));
        ok(post("/pc/index/problem/finish/apply/status", map("id", id, "status", "success")));
        assertEquals(1, problem(t.task(), 1).getInt("status"));
    }

    @Test
    void progressEditImportExamineAndDelete() {
        Started t = startedTask();
        report(t.task(), new String[]{"1", "1", "聚焦", "问题", "措施甲\n措施乙", "2030-01-01"});
        String problemId = problem(t.task(), 1).getStr("id");
        progressEdit(null, problemId, "措施甲", 0, 1, "甲已完成");
        String first = progresses(problemId).getJSONObject(0).getStr("id");
        assertEquals("甲已完成", this.<JSONObject>ok(get("/pc/index/task/problem/progress/detail?id=" + first)).getStr("description"));
        assertEquals("请输入审核未通过原因", post("/task/problem/progress/examine", map("id", first, "examineStatus", 2)).getStr("msg"));
        ok(post("/task/problem/progress/examine", map("id", first, "examineStatus", 1)));
        // 同样的内容再提交不改变审核结果
        progressEdit(first, problemId, "措施甲", 0, 1, "甲已完成");
        assertEquals(1, progresses(problemId).getJSONObject(0).getInt("examineStatus"));

        CoreLogProcess log = progressImport(t, new String[]{"1", "措施乙", "乙已完成", "是", "两月"},
                new String[]{"2", "措施乙", "无此序号", "是", "实时"});
        assertEquals(1, log.getSuccess());
        assertEquals(Arrays.asList("序号错误"), failReasons(log));
        JSONObject second = progresses(problemId).stream().map(o -> (JSONObject) o).filter(o -> o.getInt("methodIndex") == 1).findFirst().get();
        assertEquals(Arrays.asList("2", 1), Arrays.asList(second.getStr("type"), second.getInt("status")));
        ok(post("/task/problem/progress/examine", map("id", second.getStr("id"), "examineStatus", 1)));

        // 删除一条未完成的进度后重新检查：每条措施都有已完成且审核通过的进度，问题结案
        progressEdit(null, problemId, "措施乙", 1, 0, "补充");
        assertEquals(0, problem(t.task(), 1).getInt("status"));
        String extra = progresses(problemId).stream().map(o -> (JSONObject) o).filter(o -> "补充".equals(o.getStr("description")))
                .findFirst().get().getStr("id");
        ok(post("/pc/index/task/problem/progress/del", map("id", extra)));
        assertEquals(2, progresses(problemId).size());
        assertEquals(1, problem(t.task(), 1).getInt("status"));
    }

    @Test
    void countsBySignedInUsersTasks() {
        Started t = startedTask();
        report(t.task(), new String[]{"1", "1", "聚焦", "已结案", "措施", "2030-01-01"},
                new String[]{"2", "1", "聚焦", "逾期", "措施", day(-1)},
                new String[]{"3", "1", "聚焦", "未到期", "措施", "2030-01-01"});
        ok(post("/pc/index/problem/finish/apply/status", map("id", problem(t.task(), 1).getStr("id"), "status", "success")));
        String token = ok(login(t.patrolNo(), INIT_PASSWORD, captcha()));
        List<Integer> counts = new ArrayList<>();
        for (int status : new int[]{0, 1, 3, 4}) {
            JSONArray rows = ok(call(HttpMethod.POST, "/task/problem/count", map("yearId", t.year(), "stepsId", t.steps(), "status", status), token));
            counts.add(rows.getJSONObject(0).getInt("count"));
        }
        assertEquals(Arrays.asList(2, 1, 1, 1), counts);
        JSONArray news = ok(call(HttpMethod.POST, "/task/problem/count/new", map("yearId", t.year(), "stepsId", t.steps(), "companyId", t.company()), token));
        assertEquals(Arrays.asList("已完成1", "逾期未完成1", "未完成1"), news.stream().map(o -> (JSONObject) o)
                .map(o -> o.getStr("desc") + o.getInt("count")).collect(Collectors.toList()));
        assertEquals("请输入stepsId", call(HttpMethod.POST, "/task/problem/count", map("yearId", t.year()), token).getStr("msg"));
    }

    @Test
    void reminderMessagesPatrolledAndPatrolUsers(CapturedOutput output) {
        Started t = startedTask();
        report(t.task(), new String[]{"1", "1", "聚焦", "将到期", "措施", day(8)});
        ok(post("/task/problem/examine", map("id", problem(t.task(), 1).getStr("id"), "examineStatus", 1)));
        String step = activeStep(t);

        ReflectionTestUtils.invokeMethod(reminders, "TaskProblemExpireSoonNotice");
        assertEquals(Collections.singletonList(step + "，巡察任务问题即将到期，请及时处理"), messages(output, t.patrolled()));
        assertEquals(Collections.singletonList(step + "，巡察任务问题即将到期，请及时提醒相关人员处理"), messages(output, t.patrol()));
        assertEquals(Collections.emptyList(), messages(output, t.patrolling()));
        assertEquals(Collections.emptyList(), messages(output, t.leader()));
    }

    /** 任务当前进行中的步骤名称(巡察办人员看到的流程图) */
    private String activeStep(Started t) {
        String token = ok(login(t.patrolNo(), INIT_PASSWORD, captcha()));
        JSONArray stages = ok(call(HttpMethod.GET, "/pc/index/task/process?yearId=" + t.year(), null, token));
        return stages.stream().flatMap(s -> ((JSONObject) s).getJSONArray("processList").stream())
                .flatMap(p -> ((JSONObject) p).getJSONArray("steps").stream()).map(o -> (JSONObject) o)
                .filter(o -> o.getInt("status") == 1).findFirst().get().getStr("stepsName");
    }

    /** 日志中发给该用户的即将到期提醒内容 */
    private static List<String> messages(CapturedOutput output, String userId) {
        return output.getOut().lines().filter(l -> l.contains("user=" + userId + " title=巡察任务即将到期提醒"))
                .map(l -> l.replaceAll(".* content=(.*) link=.*", "$1")).collect(Collectors.toList());
    }

    // ---------- 规则与出错分支 ----------

    @Test
    void progressImportRowRules() {
        Started t = startedTask();
        report(t.task(), new String[]{"1", "1", "聚焦", "问题一", "措施甲\n措施乙", "2030-01-01"},
                new String[]{"2", "1", "聚焦", "问题二", "措施丙", "2030-01-01"});
        report(t.task(), new String[]{"2", "1", "聚焦", "第二批问题二", "措施丙", "2030-01-01"});
        CoreLogProcess log = progressImport(t, new String[]{"1", "措施乙", "乙进行中", "否", "半年"},
                new String[]{"2", "措施丙", "两个问题同编号", "是", "实时"},
                new String[]{"1", "措施丁", "措施不属于该问题", "是", "实时"},
                new String[]{"1", "措施甲", "类型不对", "是", "每周"},
                new String[]{"", "措施甲", "无序号", "是", "一年"},
                new String[]{"1", "措施甲", "未填是否完成", "", "一年"});
        assertEquals(1, log.getSuccess());
        assertEquals(Arrays.asList("序号错误", "整改措施不匹配", "提交类型错误", "序号不能为空", "是否完成不能为空"), failReasons(log));
        JSONObject saved = progresses(problem(t.task(), 1).getStr("id")).getJSONObject(0);
        assertEquals(Arrays.asList("3", 0, 1), Arrays.asList(saved.getStr("type"), saved.getInt("status"), saved.getInt("methodIndex")));
    }

    @Test
    void problemStaysOpenUntilEveryMeasureIsFinishedAndApproved() {
        Started t = startedTask();
        report(t.task(), new String[]{"1", "1", "聚焦", "问题", "措施甲\n措施乙", "2030-01-01"});
        String problemId = problem(t.task(), 1).getStr("id");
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
        ok(post("/pc/index/task/problem/progress/del", map("id", spare)));
        assertEquals(0, problem(t.task(), 1).getInt("status"));

        // 未完成的改为完成后待审核，仍未结案；审核未通过再删除也不结案
        progressEdit(unfinished, problemId, "措施乙", 1, 1, "乙补完");
        assertEquals(0, problem(t.task(), 1).getInt("status"));
        ok(post("/task/problem/progress/examine", map("id", unfinished, "examineStatus", 2, "examineReason", "不充分")));
        progressEdit(null, problemId, "措施甲", 0, 1, "再删");
        String again = progresses(problemId).stream().map(o -> (JSONObject) o).filter(o -> "再删".equals(o.getStr("description")))
                .findFirst().get().getStr("id");
        ok(post("/pc/index/task/problem/progress/del", map("id", again)));
        assertEquals(0, problem(t.task(), 1).getInt("status"));

        // 删去未通过的那条后，每条措施都有完成且通过的进度：结案
        ok(post("/pc/index/task/problem/progress/del", map("id", unfinished)));
        assertEquals(1, problem(t.task(), 1).getInt("status"));
    }

    @Test
    void reminderSkipsUnexaminedClosedAndOtherDays(CapturedOutput output) {
        Started t = startedTask();
        report(t.task(), new String[]{"1", "1", "聚焦", "未审核", "措施", day(8)},
                new String[]{"2", "1", "聚焦", "已结案", "措施", day(8)},
                new String[]{"3", "1", "聚焦", "三天后", "措施", day(3)},
                new String[]{"4", "1", "聚焦", "将到期", "措施", day(8)});
        for (int number : new int[]{2, 3, 4}) {
            ok(post("/task/problem/examine", map("id", problem(t.task(), number).getStr("id"), "examineStatus", 1)));
        }
        ok(post("/pc/index/problem/finish/apply/status", map("id", problem(t.task(), 2).getStr("id"), "status", "success")));

        ReflectionTestUtils.invokeMethod(reminders, "TaskProblemExpireSoonNotice");
        assertEquals(1, messages(output, t.patrolled()).size());
        assertEquals(1, messages(output, t.patrol()).size());
    }
}
