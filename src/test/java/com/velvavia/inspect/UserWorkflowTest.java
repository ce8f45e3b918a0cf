package com.velvavia.inspect;

import cn.hutool.core.date.DateUtil;
import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONObject;

import com.alibaba.excel.EasyExcel;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.velvavia.inspect.pojos.dao.PatrolTaskResult;
import com.velvavia.inspect.pojos.dao.PatrolTaskSteps;
import com.velvavia.inspect.services.PatrolTaskResultService;
import com.velvavia.inspect.services.PatrolTaskStepsService;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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

    private static final String FKWT = "落实校内巡察反馈问题整改情况进度表";

    @Resource
    PatrolTaskStepsService patrolTaskStepsService;

    @Resource
    PatrolTaskResultService patrolTaskResultService;

    // ---------------------------------------------------------------------------------------
    // 准备一个已启动的巡察任务：年份、单位(含负责人 ed)、角色用户(role、lead)、四种类型的职位、阶段、流程、
    // 步骤与授权、任务、任务人员、启动。巡察组(ing，职位类型1)可上传与结束，第2步为审核；巡察办(pat，类型2)可查看与审阅。
    // ---------------------------------------------------------------------------------------

    /** 已启动的任务 */
    private static class Started {
        String tag, year, company, process, task;
        Map<String, String> jobs = new HashMap<>();
        Map<String, String> users = new HashMap<>();
        Map<String, String> tokens = new HashMap<>();
        /** 步骤 id 与本任务的任务步骤 id，按序号 */
        List<String> steps = new ArrayList<>(), taskSteps = new ArrayList<>();
    }

    /** 年份、单位与负责人、四种职位、五个用户及其角色 */
    private Started base() {
        Started s = new Started();
        s.tag = unique("W");
        s.year = newYear(s.tag + "年", newRound(s.tag + "轮"), "2026-03-01", "2026-06-30");
        s.company = newCompany(s.tag + "单位", s.tag);
        for (String type : new String[]{"1", "2", "3", "4"}) {
            s.jobs.put(type, newJob(s.tag + "职" + type, type));
        }
        for (String who : new String[]{"ing", "pat", "ed", "role", "lead"}) {
            s.users.put(who, newUser(s.tag + who));
        }
        ok(post("/company/user/add/job", map("userId", s.users.get("ed"), "companyId", s.company, "jobId", new String[]{s.jobs.get("3")})));
        ok(post("/menu/roles/user/edit", map("userIds", Collections.singletonList(s.users.get("role")))));
        ok(post("/menu/roles/user/leader/edit", map("userIds", Collections.singletonList(s.users.get("lead")))));
        return s;
    }

    /** 阶段、流程和给定种类的步骤(序号1起)，每步授权 */
    private void process(Started s, int... stepTypes) {
        s.process = newProcess(newStage(s.tag + "阶段", (int) (System.nanoTime() % 100000000) + 1000), s.tag + "流程", 1);
        for (int i = 0; i < stepTypes.length; i++) {
            ok(post("/steps/edit", map("processId", s.process, "name", s.tag + "步骤" + (i + 1), "sort", i + 1, "type", stepTypes[i])));
        }
        JSONArray steps = ok(get("/steps/list?id=" + s.process));
        steps.stream().map(o -> (JSONObject) o).sorted((a, b) -> a.getInt("sort") - b.getInt("sort"))
                .forEach(o -> s.steps.add(o.getStr("id")));
        for (int i = 0; i < s.steps.size(); i++) {
            ok(post("/steps/power/add", map("stepsId", s.steps.get(i), "jobIds", s.jobs.get("1"), "jobType", "1",
                    "types", i == 1 ? "audit,end" : "upload,end")));
            ok(post("/steps/power/add", map("stepsId", s.steps.get(i), "jobIds", s.jobs.get("2"), "jobType", "2", "types", "view,check")));
        }
    }

    /** 建任务、配巡察组与巡察办人员、启动，读出本流程的任务步骤 */
    private void start(Started s) {
        s.task = newTask(s.year, s.company);
        ok(post("/task/user/edit", map("taskId", s.task, "jobId", s.jobs.get("1"), "userId", new String[]{s.users.get("ing")})));
        ok(post("/task/user/edit", map("taskId", s.task, "jobId", s.jobs.get("2"), "userId", new String[]{s.users.get("pat")})));
        ok(post("/task/status/update", map("id", s.task, "status", 1)));
        patrolTaskStepsService.list(new LambdaQueryWrapper<PatrolTaskSteps>().eq(PatrolTaskSteps::getTaskId, s.task)
                        .eq(PatrolTaskSteps::getProcessId, s.process).orderByAsc(PatrolTaskSteps::getSort))
                .forEach(ts -> s.taskSteps.add(ts.getId()));
    }

    private Started startedTask(int... stepTypes) {
        Started s = base();
        process(s, stepTypes);
        start(s);
        return s;
    }

    // ---------------------------------------------------------------------------------------
    // 以任务用户身份调用、读状态、造文件
    // ---------------------------------------------------------------------------------------

    private String tokenOf(Started s, String who) {
        return s.tokens.computeIfAbsent(who, w -> login(s.tag + w, INIT_PASSWORD, captcha()).getStr("data"));
    }

    private JSONObject getAs(Started s, String who, String path) {
        return call(HttpMethod.GET, path, null, tokenOf(s, who));
    }

    private JSONObject postAs(Started s, String who, String path, Object body) {
        return call(HttpMethod.POST, path, body, tokenOf(s, who));
    }

    /** 巡察流程详情里本单位的那一项(第 i 步) */
    private JSONObject companyStep(Started s, String who, int i) {
        JSONObject vo = ok(getAs(s, who, "/pc/index/task/steps?yearId=" + s.year + "&stepsId=" + s.steps.get(i)));
        return vo.getJSONArray("steps").stream().map(o -> (JSONObject) o)
                .filter(o -> s.company.equals(o.getStr("companyId"))).findFirst().get();
    }

    private int status(String taskStepsId) {
        return patrolTaskStepsService.getById(taskStepsId).getStatus();
    }

    private List<Integer> statuses(Started s) {
        return s.taskSteps.stream().map(this::status).collect(Collectors.toList());
    }

    private PatrolTaskResult result(Started s) {
        return patrolTaskResultService.getOne(new LambdaQueryWrapper<PatrolTaskResult>()
                .eq(PatrolTaskResult::getTaskId, s.task).eq(PatrolTaskResult::getIsDeleted, 0));
    }

    /** 三行表头的表单(第二行为表名)，每行 {问题等级, 整改时限}，返回上传路径 */
    private String form(String title, String[]... rows) {
        List<List<String>> head = new ArrayList<>();
        for (String h : new String[]{"问题编号", "问题等级", "所属聚焦", "问题描述", "整改措施", "整改时限"}) {
            head.add(Arrays.asList("附件", title, h));
        }
        List<List<Object>> data = new ArrayList<>();
        for (int i = 0; i < rows.length; i++) {
            data.add(Arrays.asList(String.valueOf(i + 1), rows[i][0], "聚焦", "问题" + i, "措施一\n措施二", rows[i][1]));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        EasyExcel.write(out).head(head).sheet().doWrite(data);
        return upload(out.toByteArray(), "xlsx");
    }

    /** 巡察组在第 i 步上传一个文件，返回其文件 id(巡察办可见) */
    private String uploadOn(Started s, int i, String name, String path) {
        ok(postAs(s, "ing", "/pc/index/file/upload", map("stepsId", s.taskSteps.get(i), "name", name, "path", path)));
        return companyStep(s, "pat", i).getJSONArray("file").stream().map(o -> (JSONObject) o)
                .filter(f -> s.taskSteps.get(i).equals(f.getStr("taskStepsId")) && name.equals(f.getStr("fileName")))
                .findFirst().get().getStr("id");
    }

    /** 消息替身写入日志，消息在后台线程发出 */
    private static void told(CapturedOutput out, String text) throws InterruptedException {
        for (int i = 0; i < 50 && !out.getOut().contains(text); i++) {
            Thread.sleep(100);
        }
        assertTrue(out.getOut().contains(text), text);
    }

    // ---------------------------------------------------------------------------------------
    // 5. 用户的视图  6. 步骤上的文件  7. 审核与推进
    // ---------------------------------------------------------------------------------------

    @Test
    void userViews() {
        Started s = startedTask(1, 1, 1);
        ok(post("/pc/index/process/start", map("patrolTaskStepsId", s.taskSteps.get(0))));

        JSONArray years = ok(getAs(s, "ing", "/pc/index/year"));
        assertTrue(years.stream().anyMatch(y -> s.year.equals(((JSONObject) y).getStr("id"))));
        JSONArray jobs = ok(getAs(s, "ing", "/pc/index/company/job?year=" + s.year));
        assertTrue(jobs.stream().map(o -> (JSONObject) o).anyMatch(j -> s.company.equals(j.getStr("companyId"))
                && s.jobs.get("1").equals(j.getStr("jobId")) && "patrolling".equals(j.getStr("type"))));

        JSONArray stages = ok(getAs(s, "ing", "/pc/index/task/process?yearId=" + s.year));
        JSONObject process = stages.stream().map(o -> (JSONObject) o).flatMap(st -> st.getJSONArray("processList").stream())
                .map(o -> (JSONObject) o).filter(p -> s.process.equals(p.getStr("processId"))).findFirst().get();
        JSONArray steps = process.getJSONArray("steps");
        assertEquals(s.steps, steps.stream().map(o -> ((JSONObject) o).getStr("stepsId")).collect(Collectors.toList()));
        assertEquals(1, steps.getJSONObject(0).getInt("hasAuth"));
        assertNull(steps.getJSONObject(1).getInt("hasAuth"));

        JSONObject all = ok(getAs(s, "ing", "/pc/index/task/steps?yearId=" + s.year + "&stepsId=" + s.steps.get(0)));
        assertEquals(Arrays.asList("0", s.task), all.getJSONArray("steps").stream().map(o -> ((JSONObject) o).getStr("taskId")).collect(Collectors.toList()));
        JSONObject other = ok(getAs(s, "ing", "/pc/index/task/steps?yearId=" + s.year + "&stepsId=" + s.steps.get(0) + "&companyId=" + s.tag));
        assertTrue(other.getJSONArray("steps").isEmpty());
        assertEquals("0", ok(getAs(s, "ing", "/pc/index/get/type?id=" + s.taskSteps.get(0))));
        assertTrue(((JSONArray) ok(getAs(s, "ing", "/pc/index/detail?yearId=" + s.year + "&stepsId=" + s.steps.get(0)))).isEmpty());

        JSONObject refused = getAs(s, "ing", "/pc/index/task/steps?yearId=" + s.year);
        assertEquals(400, refused.getInt("code"));
        assertEquals("请输入stepsId", refused.getStr("msg"));
    }

    @Test
    void filesOnStepImportAndUndoProblems() {
        Started s = startedTask(1, 1, 1);
        String fkwt = uploadOn(s, 0, "2026年" + FKWT, form("2026年" + FKWT, new String[]{"1", "2030-01-01"},
                new String[]{"1", "2030-01-01"}, new String[]{"3", "2030-01-01"}));
        uploadOn(s, 0, "师生基本情况表", form("学院师生基本情况表", new String[]{"2", "2030-01-01"}));
        PatrolTaskResult counted = result(s);
        assertEquals(Arrays.asList(3, 2, 0, 1), Arrays.asList(counted.getFindProblemCount(), counted.getFirstCount(),
                counted.getSecondCount(), counted.getThirdCount()));
        assertEquals(2, companyStep(s, "pat", 0).getJSONArray("file").size());

        ok(post("/pc/index/deleted/file", map("id", s.taskSteps.get(0), "fileId", fkwt)));
        PatrolTaskResult undone = result(s);
        assertEquals(Arrays.asList(0, 0, 0), Arrays.asList(undone.getFindProblemCount(), undone.getFirstCount(), undone.getThirdCount()));
        assertEquals(Collections.singletonList("师生基本情况表"), companyStep(s, "pat", 0).getJSONArray("file").stream()
                .map(o -> ((JSONObject) o).getStr("fileName")).collect(Collectors.toList()));

        JSONObject refused = post("/pc/index/deleted/file", map("id", s.taskSteps.get(0), "fileId", s.tag));
        assertEquals("当前文件不存在", refused.getStr("msg"));
    }

    @Test
    void reviewPassesAndNextStepStarts(CapturedOutput out) throws InterruptedException {
        Started s = startedTask(1, 1, 1);
        ok(post("/pc/index/process/start", map("patrolTaskStepsId", s.taskSteps.get(0))));
        ok(postAs(s, "ing", "/pc/index/task/end", map("id", s.taskSteps.get(0), "remark", "完成")));
        assertEquals(Arrays.asList(2, 1, 0), statuses(s));

        String file = uploadOn(s, 1, "材料", upload("材料".getBytes(), "txt"));
        ok(postAs(s, "pat", "/pc/index/examine", map("files", new String[]{file}, "type", "success", "advice", "可")));
        assertEquals("success", companyStep(s, "pat", 1).getJSONArray("file").getJSONObject(0)
                .getJSONArray("examines").getJSONObject(0).getStr("examineStatus"));
        ok(postAs(s, "ing", "/pc/index/task/end", map("id", s.taskSteps.get(1))));
        assertEquals(Arrays.asList(2, 2, 1), statuses(s));
        told(out, "user=" + s.users.get("ing") + " title=您有一条巡检通知 content=## " + s.tag + "步骤3");

        ok(post("/task/status/update", map("id", s.task, "status", 2)));
        ok(post("/pc/index/process/start", map("yearId", s.year, "stepsId", s.steps.get(0))));
        assertEquals(Arrays.asList(1, 2, 2), statuses(s));

        assertEquals("请选择审核结果", postAs(s, "pat", "/pc/index/examine", map("files", new String[]{file})).getStr("msg"));
        assertEquals("请上传步骤id", post("/pc/index/process/start", map("yearId", s.year)).getStr("msg"));
    }

    /** 审核不通过后结束步骤：退回本流程最前的步骤(此前按同一步骤 id 找，列表为空而抛错)，并通知其人员 */
    @Test
    void failedExaminationSendsTaskBack(CapturedOutput out) throws InterruptedException {
        Started s = startedTask(1, 1, 1);
        ok(post("/pc/index/process/start", map("patrolTaskStepsId", s.taskSteps.get(0))));
        ok(postAs(s, "ing", "/pc/index/task/end", map("id", s.taskSteps.get(0))));
        String file = uploadOn(s, 1, "材料", upload("材料".getBytes(), "txt"));
        ok(postAs(s, "pat", "/pc/index/examine", map("files", new String[]{file}, "type", "fail", "advice", "缺页")));

        ok(postAs(s, "ing", "/pc/index/task/end", map("id", s.taskSteps.get(1), "remark", "提交")));
        assertEquals(Arrays.asList(1, 1, 0), statuses(s));
        assertNull(patrolTaskStepsService.getById(s.taskSteps.get(1)).getEndRemark());
        told(out, "user=" + s.users.get("pat") + " title=文件审核通知");
        told(out, "结果： 文件审核未通过,请重新上传！");
    }

    /** 整改问题步骤(种类3)：问题按单位与状态(0 未到期、2 已逾期)筛选；格式不对的行不导入 */
    @Test
    void problemsFilterByCompanyAndStatus() {
        Started s = startedTask(3);
        String past = DateUtil.formatDate(DateUtil.offsetDay(DateUtil.date(), -1));
        uploadOn(s, 0, FKWT, form(FKWT, new String[]{"1", "2030-01-01"}, new String[]{"2", past}, new String[]{"2", "明年"}));

        String path = "/pc/index/task/steps?yearId=" + s.year + "&stepsId=" + s.steps.get(0);
        JSONObject open = ok(getAs(s, "ing", path + "&status=0"));
        JSONObject overdue = ok(getAs(s, "ing", path + "&status=2&companyId=" + s.company));
        assertEquals(Arrays.asList(Collections.singletonList(0), Collections.singletonList(0)), problems(open, "status"));
        assertEquals(Collections.singletonList(Collections.singletonList(2)), problems(overdue, "status"));
        assertEquals(Collections.singletonList(Collections.singletonList(2)), problems(overdue, "number"));
    }

    private static List<List<Integer>> problems(JSONObject vo, String key) {
        return vo.getJSONArray("steps").stream().map(o -> ((JSONObject) o).getJSONArray("taskProblems").stream()
                .map(p -> ((JSONObject) p).getInt(key)).collect(Collectors.toList())).collect(Collectors.toList());
    }

    /** 非 Excel 文件只记录；逗号分隔的任务步骤各记一份，不存在的跳过 */
    @Test
    void uploadsOnSeveralStepsSkipUnknown() {
        Started s = startedTask(1, 1);
        ok(postAs(s, "ing", "/pc/index/file/upload", map("stepsId", s.taskSteps.get(0) + "," + s.tag + "," + s.taskSteps.get(1),
                "name", "说明", "path", upload("说明".getBytes(), "pdf"))));
        List<String> onSteps = companyStep(s, "pat", 0).getJSONArray("file").stream()
                .map(o -> ((JSONObject) o).getStr("taskStepsId")).sorted().collect(Collectors.toList());
        assertEquals(s.taskSteps.stream().sorted().collect(Collectors.toList()), onSteps);
        assertNull(result(s).getFindProblemCount());
        assertEquals("请输入文件路径", postAs(s, "ing", "/pc/index/file/upload",
                map("stepsId", s.taskSteps.get(0), "name", "说明")).getStr("msg"));
    }
}
