/*
 * Drives the user side of a patrol task: task users sign in by tokenOf and call the PC endpoints
 * for years, process views, step files, examination and step ending. Each test builds a task with
 * startedTask, or configuredTask then start, and reads step statuses straight from the database;
 * the assertions show 0 for not started, 1 for in progress and 2 for ended. Files are uploaded by
 * the patrolling user and found again through the patrol office user's view of the step.
 * Notifications are checked by awaiting lines in the console output that OutputCaptureExtension
 * hands to tests taking CapturedOutput.
 */
package com.velvavia.inspect;

import cn.hutool.core.date.DateUtil;
import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONObject;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.velvavia.inspect.pojos.dao.PatrolTaskResult;
import com.velvavia.inspect.services.PatrolTaskResultService;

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

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * 用户端：首页与流程视图、步骤文件(含整改进度表导入)、审核与步骤推进
 */
@ExtendWith(OutputCaptureExtension.class)
class UserWorkflowTest extends ApiTestBase {

    /**
     * Only a file named with this form title is imported as problems; another form of the same
     * shape is stored but not counted.
     */
    private static final String FKWT = "落实校内巡察反馈问题整改情况进度表";

    @Resource
    PatrolTaskResultService patrolTaskResultService;

    // ---------------------------------------------------------------------------------------
    // 以任务用户身份调用、读状态、造文件
    // ---------------------------------------------------------------------------------------

    private JSONObject getAs(String no, String path) {
        return call(HttpMethod.GET, path, null, tokenOf(no));
    }

    private JSONObject postAs(String no, String path, Object body) {
        return call(HttpMethod.POST, path, body, tokenOf(no));
    }

    /** 巡察流程详情里本单位的那一项(第 i 步) */
    private JSONObject companyStep(TaskSetup s, String who, int i) {
        // The step detail lists one entry per company; this picks the entry of the task's company.
        JSONObject vo = ok(getAs(who, "/pc/index/task/steps?yearId=" + s.yearId + "&stepsId=" + s.steps.get(i)));
        return row(vo.getJSONArray("steps"), "companyId", s.companyId);
    }

    private int status(String taskStepsId) {
        // Read from the database rather than through the API.
        return patrolTaskStepsService.getById(taskStepsId).getStatus();
    }

    private List<Integer> statuses(TaskSetup s) {
        return s.taskSteps.stream().map(this::status).collect(Collectors.toList());
    }

    private PatrolTaskResult result(TaskSetup s) {
        // Only the task's result row that is not deleted.
        return patrolTaskResultService.getOne(new LambdaQueryWrapper<PatrolTaskResult>()
                .eq(PatrolTaskResult::getTaskId, s.taskId).eq(PatrolTaskResult::getIsDeleted, 0));
    }

    /** 三行表头的表单(第二行为表名)，每行 {问题等级, 整改时限}，返回上传路径 */
    private String form(String title, String[]... rows) {
        List<List<String>> data = new ArrayList<>();
        for (int i = 0; i < rows.length; i++) {
            // Each row: row number, level, fixed text, problem name, a two-line measure and the
            // deadline.
            data.add(Arrays.asList(String.valueOf(i + 1), rows[i][0], "聚焦", "问题" + i, "措施一\n措施二", rows[i][1]));
        }
        // The first header row is fixed and the second holds the form title, ahead of the column
        // headers.
        return xlsx(Arrays.asList("附件", title), REPORT_COLUMNS, data.toArray(new List<?>[0]));
    }

    /** 巡察组在第 i 步上传一个文件，返回其文件 id(巡察办可见) */
    private String uploadOn(TaskSetup s, int i, String name, String path) {
        ok(postAs(s.patrollingNo, "/pc/index/file/upload", map("stepsId", s.taskSteps.get(i), "name", name, "path", path)));
        // The id is found by step and file name in the patrol office's view; findFirst().get()
        // throws if the file is not there.
        return companyStep(s, s.patrolNo, i).getJSONArray("file").stream().map(o -> (JSONObject) o)
                .filter(f -> s.taskSteps.get(i).equals(f.getStr("taskStepsId")) && name.equals(f.getStr("fileName")))
                .findFirst().get().getStr("id");
    }

    // ---------------------------------------------------------------------------------------
    // 5. 用户的视图  6. 步骤上的文件  7. 审核与推进
    // ---------------------------------------------------------------------------------------

    @Test
    void userViews() {
        TaskSetup s = startedTask(1, 1, 1);
        // The admin starts the first task step before the user views are read.
        ok(post("/pc/index/process/start", map("patrolTaskStepsId", s.taskSteps.get(0))));

        JSONArray years = ok(getAs(s.patrollingNo, "/pc/index/year"));
        assertTrue(years.stream().anyMatch(y -> s.yearId.equals(((JSONObject) y).getStr("id"))));
        JSONArray jobs = ok(getAs(s.patrollingNo, "/pc/index/company/job?year=" + s.yearId));
        // The user appears under this task's company with the patrolling job and type.
        assertTrue(jobs.stream().map(o -> (JSONObject) o).anyMatch(j -> s.companyId.equals(j.getStr("companyId"))
                && s.patrollingJob.equals(j.getStr("jobId")) && "patrolling".equals(j.getStr("type"))));

        JSONArray stages = ok(getAs(s.patrollingNo, "/pc/index/task/process?yearId=" + s.yearId));
        JSONObject process = stages.stream().map(o -> (JSONObject) o).flatMap(st -> st.getJSONArray("processList").stream())
                .map(o -> (JSONObject) o).filter(p -> s.processId.equals(p.getStr("processId"))).findFirst().get();
        JSONArray steps = process.getJSONArray("steps");
        assertEquals(s.steps, steps.stream().map(o -> ((JSONObject) o).getStr("stepsId")).collect(Collectors.toList()));
        // Only the first step gives this user rights; the second has no hasAuth at all rather than
        // 0.
        assertEquals(1, steps.getJSONObject(0).getInt("hasAuth"));
        assertNull(steps.getJSONObject(1).getInt("hasAuth"));

        JSONObject all = ok(getAs(s.patrollingNo, "/pc/index/task/steps?yearId=" + s.yearId + "&stepsId=" + s.steps.get(0)));
        // The steps list starts with an entry whose taskId is 0, then this task.
        assertEquals(Arrays.asList("0", s.taskId), all.getJSONArray("steps").stream().map(o -> ((JSONObject) o).getStr("taskId")).collect(Collectors.toList()));
        // A companyId that names no company leaves the list empty.
        JSONObject other = ok(getAs(s.patrollingNo, "/pc/index/task/steps?yearId=" + s.yearId + "&stepsId=" + s.steps.get(0) + "&companyId=" + s.tag));
        assertTrue(other.getJSONArray("steps").isEmpty());
        assertEquals("0", ok(getAs(s.patrollingNo, "/pc/index/get/type?id=" + s.taskSteps.get(0))));
        assertTrue(((JSONArray) ok(getAs(s.patrollingNo, "/pc/index/detail?yearId=" + s.yearId + "&stepsId=" + s.steps.get(0)))).isEmpty());
    }

    @Test
    void filesOnStepImportAndUndoProblems() {
        TaskSetup s = startedTask(1, 1, 1);
        // Levels 1, 1, 3 give 3 found problems: 2 of level one and 1 of level three.
        String fkwt = uploadOn(s, 0, "2026年" + FKWT, form("2026年" + FKWT, new String[]{"1", "2030-01-01"},
                new String[]{"1", "2030-01-01"}, new String[]{"3", "2030-01-01"}));
        // This form's title differs, so its level 2 row is not counted: secondCount stays 0.
        uploadOn(s, 0, "师生基本情况表", form("学院师生基本情况表", new String[]{"2", "2030-01-01"}));
        PatrolTaskResult counted = result(s);
        assertEquals(Arrays.asList(3, 2, 0, 1), Arrays.asList(counted.getFindProblemCount(), counted.getFirstCount(),
                counted.getSecondCount(), counted.getThirdCount()));
        assertEquals(2, companyStep(s, s.patrolNo, 0).getJSONArray("file").size());

        // Deleting the counted file takes its problems back out, so all counts drop to 0.
        ok(post("/pc/index/deleted/file", map("id", s.taskSteps.get(0), "fileId", fkwt)));
        PatrolTaskResult undone = result(s);
        assertEquals(Arrays.asList(0, 0, 0), Arrays.asList(undone.getFindProblemCount(), undone.getFirstCount(), undone.getThirdCount()));
        assertEquals(Collections.singletonList("师生基本情况表"), companyStep(s, s.patrolNo, 0).getJSONArray("file").stream()
                .map(o -> ((JSONObject) o).getStr("fileName")).collect(Collectors.toList()));

        // An id that is no file of this step is refused with the not-found message.
        JSONObject refused = post("/pc/index/deleted/file", map("id", s.taskSteps.get(0), "fileId", s.tag));
        assertEquals("当前文件不存在", refused.getStr("msg"));
    }

    @Test
    void reviewPassesAndNextStepStarts(CapturedOutput out) {
        TaskSetup s = startedTask(1, 1, 1);
        ok(postAs(s.patrollingNo, "/pc/index/task/end", map("id", s.taskSteps.get(0), "remark", "完成")));
        // Ending step one ends it (2) and starts step two (1).
        assertEquals(Arrays.asList(2, 1, 0), statuses(s));

        String file = uploadOn(s, 1, "材料", upload("材料".getBytes(), "txt"));
        // The patrol office user passes the uploaded file.
        ok(postAs(s.patrolNo, "/pc/index/examine", map("files", new String[]{file}, "type", "success", "advice", "可")));
        assertEquals("success", companyStep(s, s.patrolNo, 1).getJSONArray("file").getJSONObject(0)
                .getJSONArray("examines").getJSONObject(0).getStr("examineStatus"));
        ok(postAs(s.patrollingNo, "/pc/index/task/end", map("id", s.taskSteps.get(1))));
        assertEquals(Arrays.asList(2, 2, 1), statuses(s));
        // Ending step two starts step three, whose user gets a notice naming that step.
        awaitOutput(out, "user=" + s.patrolling + " title=您有一条巡检通知 content=## " + s.tag + "步骤3");

        ok(post("/task/status/update", map("id", s.taskId, "status", 2)));
        ok(post("/pc/index/process/start", map("yearId", s.yearId, "stepsId", s.steps.get(0))));
        // Restarting by year and step after the task ends reopens the first step and leaves the
        // others ended.
        assertEquals(Arrays.asList(1, 2, 2), statuses(s));

        // Restarting without a step id is refused with this message.
        assertEquals("请上传步骤id", post("/pc/index/process/start", map("yearId", s.yearId)).getStr("msg"));
    }

    /** 审核不通过后结束步骤：退回本流程最前的步骤(此前按同一步骤 id 找，列表为空而抛错)，并通知其人员 */
    @Test
    void failedExaminationSendsTaskBack(CapturedOutput out) {
        TaskSetup s = startedTask(1, 1, 1);
        ok(postAs(s.patrollingNo, "/pc/index/task/end", map("id", s.taskSteps.get(0))));
        String file = uploadOn(s, 1, "材料", upload("材料".getBytes(), "txt"));
        ok(postAs(s.patrolNo, "/pc/index/examine", map("files", new String[]{file}, "type", "fail", "advice", "缺页")));

        ok(postAs(s.patrollingNo, "/pc/index/task/end", map("id", s.taskSteps.get(1), "remark", "提交")));
        // A failed file sends the task back: step one reopens, step two stays in progress, and its
        // end remark is not saved.
        assertEquals(Arrays.asList(1, 1, 0), statuses(s));
        assertNull(patrolTaskStepsService.getById(s.taskSteps.get(1)).getEndRemark());
        awaitOutput(out, "user=" + s.patrol + " title=文件审核通知");
        awaitOutput(out, "结果： 文件审核未通过,请重新上传！");
    }

    /** 流程第一步审核不通过：没有更早的步骤，本步骤仍进行中，并通知其人员 */
    @Test
    void failedExaminationOnFirstStepKeepsItOpen(CapturedOutput out) {
        TaskSetup s = configuredTask(1, 1);
        // The patrolling job gets audit and end rights on the first step so its user can end that
        // step.
        ok(post("/steps/power/add", map("stepsId", s.steps.get(0), "jobIds", s.patrollingJob, "jobType", "1", "types", "audit,end")));
        start(s);
        String file = uploadOn(s, 0, "材料", upload("材料".getBytes(), "txt"));
        ok(postAs(s.patrolNo, "/pc/index/examine", map("files", new String[]{file}, "type", "fail", "advice", "缺页")));

        ok(postAs(s.patrollingNo, "/pc/index/task/end", map("id", s.taskSteps.get(0))));
        // With no earlier step the first stays in progress and the second is not started.
        assertEquals(Arrays.asList(1, 0), statuses(s));
        awaitOutput(out, "user=" + s.patrolling + " title=文件审核通知");
    }

    /** 整改问题步骤(种类3)：问题按单位与状态(0 未到期、2 已逾期)筛选；格式不对的行不导入 */
    @Test
    void problemsFilterByCompanyAndStatus() {
        TaskSetup s = startedTask(3);
        // Yesterday's date gives a deadline already past.
        String past = DateUtil.formatDate(DateUtil.offsetDay(DateUtil.date(), -1));
        // The third row's deadline is not a date, so only the first two rows become problems.
        uploadOn(s, 0, FKWT, form(FKWT, new String[]{"1", "2030-01-01"}, new String[]{"2", past}, new String[]{"2", "明年"}));

        String path = "/pc/index/task/steps?yearId=" + s.yearId + "&stepsId=" + s.steps.get(0);
        JSONObject open = ok(getAs(s.patrollingNo, path + "&status=0"));
        JSONObject overdue = ok(getAs(s.patrollingNo, path + "&status=2&companyId=" + s.companyId));
        // Status 0 keeps only the problem not yet due, once in each of the two entries.
        assertEquals(Arrays.asList(Collections.singletonList(0), Collections.singletonList(0)), problems(open, "status"));
        assertEquals(Collections.singletonList(Collections.singletonList(2)), problems(overdue, "status"));
        // The overdue problem is number 2, the second form row.
        assertEquals(Collections.singletonList(Collections.singletonList(2)), problems(overdue, "number"));
    }

    private static List<List<Integer>> problems(JSONObject vo, String key) {
        return vo.getJSONArray("steps").stream().map(o -> ((JSONObject) o).getJSONArray("taskProblems").stream()
                .map(p -> ((JSONObject) p).getInt(key)).collect(Collectors.toList())).collect(Collectors.toList());
    }

    /** 非 Excel 文件只记录；逗号分隔的任务步骤各记一份，不存在的跳过 */
    @Test
    void uploadsOnSeveralStepsSkipUnknown() {
        TaskSetup s = startedTask(1, 1);
        // Three ids are joined with commas; the middle one is no task step and is skipped.
        ok(postAs(s.patrollingNo, "/pc/index/file/upload", map("stepsId", s.taskSteps.get(0) + "," + s.tag + "," + s.taskSteps.get(1),
                "name", "说明", "path", upload("说明".getBytes(), "pdf"))));
        List<String> onSteps = companyStep(s, s.patrolNo, 0).getJSONArray("file").stream()
                .map(o -> ((JSONObject) o).getStr("taskStepsId")).sorted().collect(Collectors.toList());
        // One file record is kept for each real task step.
        assertEquals(s.taskSteps.stream().sorted().collect(Collectors.toList()), onSteps);
        // A PDF is recorded but not imported, so the found count is never set.
        assertNull(result(s).getFindProblemCount());
    }
}
