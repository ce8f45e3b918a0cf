/*
 * Base for HTTP-level tests. It starts the whole application on a random port under the test
 * profile and drives it through TestRestTemplate, as a client would. To log in, it reads the
 * captcha the server just issued out of the server's timed cache, then sends the password and
 * captcha AES-encrypted with the configured login key. Tokens are kept per test instance, which
 * JUnit creates anew for each test method by default. Builder helpers create users, jobs, rounds,
 * years, companies, stages, processes and tasks through the public endpoints, then find their ids
 * again through list endpoints; configuredTask and startedTask combine these into a full
 * inspection task. Every stage created is recorded and deleted after each test.
 */
package com.velvavia.inspect;

import cn.hutool.cache.impl.TimedCache;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.io.FileUtil;
import cn.hutool.core.util.IdUtil;
import cn.hutool.crypto.SecureUtil;
import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.alibaba.excel.EasyExcel;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.velvavia.core.service.TimedCacheService;
import com.velvavia.inspect.pojos.dao.PatrolTaskSteps;
import com.velvavia.inspect.services.PatrolTaskStepsService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.junit.jupiter.api.AfterEach;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.core.io.FileSystemResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.util.LinkedMultiValueMap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * 接口测试基类：像客户端一样经 HTTP 登录并调用接口
 */
@ActiveProfiles("test")
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public abstract class ApiTestBase {

    /** 预置管理员工号与初始密码 */
    protected static final String ADMIN_NO = "900003";
    /**
     * tokenOf logs in any 工号 with this password, so it works only for users who still have their
     * initial password, such as those made by newUser.
     */
    protected static final String INIT_PASSWORD = "Ts.123456";

    /** 整改报告与问题表单的列名 */
    protected static final List<String> REPORT_COLUMNS = Arrays.asList("问题编号", "问题等级", "所属聚焦", "问题描述", "整改措施", "整改时限");

    /**
     * Bound to the random port, so relative paths such as /login reach the running application.
     */
    @Resource
    protected TestRestTemplate rest;

    /**
     * Used only by captcha(), which reads its private cache field through reflection.
     */
    @Resource
    TimedCacheService timedCacheService;

    /**
     * Reads task step rows straight from the database, bypassing the HTTP layer.
     */
    @Resource
    PatrolTaskStepsService patrolTaskStepsService;

    /**
     * Taken from the same test configuration the application runs with, and used as the AES key
     * for the login info.
     */
    @Value("${velvavia.login-key}")
    String loginKey;

    /**
     * Admin token, fetched on the first post or get and then reused for the rest of this test
     * instance.
     */
    private String token;

    /** 各用户(工号)的令牌 */
    private final Map<String, String> tokens = new HashMap<>();

    /** 测试中新建的阶段 */
    private final List<String> stages = new ArrayList<>();

    /** 新建的阶段在每个测试后删除，以免其步骤被其他测试开始的任务复制 */
    @AfterEach
    void dropStages() {
        // The delete responses are not checked with ok(), so a stage that a test already removed
        // does not fail the cleanup.
        stages.forEach(id -> post("/process/stage/deleted", map("id", id)));
        stages.clear();
    }

    /** 取图形验证码，读出服务端刚签发的验证码(代替人眼识图) */
    @SuppressWarnings("unchecked")
    protected String captcha() {
        // The cast assumes the cache holds String keys and values; the captcha text is stored as a
        // key.
        TimedCache<String, String> cache = (TimedCache<String, String>) ReflectionTestUtils.getField(timedCacheService, "cache");
        // Takes the set of keys before the request; the captcha is the key that appears
        // afterwards.
        Set<String> before = new HashSet<>(cache.keySet());
        assertEquals(200, rest.getForEntity("/login/captcha", byte[].class).getStatusCodeValue());
        Set<String> after = new HashSet<>(cache.keySet());
        after.removeAll(before);
        // Requires the request to have added at least one key; if it added none, next() throws
        // NoSuchElementException and the test fails.
        return after.iterator().next();
    }

    /** 表单登录，返回完整应答 */
    protected JSONObject login(String no, String password, String captcha) {
        // The password and captcha travel only inside the encrypted info field, while uniqueId
        // carries the 工号 in plain form.
        String info = JSONUtil.createObj().set("password", password).set("captcha", captcha).toString();
        JSONObject body = JSONUtil.createObj().set("platform", "web-form").set("uniqueId", no)
                .set("info", SecureUtil.aes(loginKey.getBytes()).encryptBase64(info));
        // No token is sent, because login is the call that produces one.
        return call(HttpMethod.POST, "/login", body, null);
    }

    /** 以该工号(初始密码)登录后的令牌，每个测试中只登录一次 */
    protected String tokenOf(String no) {
        // computeIfAbsent reuses the token on later calls for the same 工号. If ok() fails the
        // login, it throws inside the mapping function, so no entry is stored.
        return tokens.computeIfAbsent(no, n -> ok(login(n, INIT_PASSWORD, captcha())));
    }

    /** 以管理员身份登录后的令牌 */
    protected String token() {
        // Unlike tokenOf, this does not check the response with ok(). If login is refused, data is
        // null, token stays null, and the login is retried on the next call.
        if (token == null) {
            token = login(ADMIN_NO, INIT_PASSWORD, captcha()).getStr("data");
        }
        return token;
    }

    /**
     * Both post and get act as the admin; to act as another user, use call() with tokenOf(no).
     */
    protected JSONObject post(String path, Object body) {
        return call(HttpMethod.POST, path, body, token());
    }

    protected JSONObject get(String path) {
        return call(HttpMethod.GET, path, null, token());
    }

    /** 成功应答的 data */
    protected <T> T ok(JSONObject resp) {
        // Code 0 means success. The failure message includes the whole response, so the server's
        // error text is visible.
        assertEquals(0, resp.getInt("code"), resp.toString());
        // Unchecked cast: the caller's target type decides the result, for example JSONArray for
        // lists or String for ids, and a wrong type shows up as a ClassCastException at the
        // caller.
        return (T) resp.get("data");
    }

    protected JSONObject call(HttpMethod method, String path, Object body, String token) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        // The session is carried in a header named token.
        if (token != null) {
            headers.set("token", token);
        }
        // A null body sends no content; otherwise maps, arrays and beans are all serialized to
        // JSON text.
        String json = body == null ? null : JSONUtil.toJsonStr(body);
        // TestRestTemplate does not throw on error statuses, so refused calls still come back as a
        // body to parse. A body that is not JSON makes parseObj throw.
        String resp = rest.exchange(path, method, new HttpEntity<>(json, headers), String.class).getBody();
        return JSONUtil.parseObj(resp);
    }

    /** 上传文件，返回其 http 路径 */
    protected String upload(byte[] content, String ext) {
        // Writes the bytes to a uniquely named temporary file so that FileSystemResource can send
        // them as a multipart part, with the file name and extension included.
        File file = FileUtil.writeBytes(content, FileUtil.file(FileUtil.getTmpDir(), IdUtil.fastSimpleUUID() + "." + ext));
        LinkedMultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        form.add("file", new FileSystemResource(file));
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.MULTIPART_FORM_DATA);
        headers.set("token", token());
        String resp = rest.postForObject("/upload", new HttpEntity<>(form, headers), String.class);
        // The data of the response is the http path of the stored file, which callers pass on as a
        // file field.
        return ok(JSONUtil.parseObj(resp));
    }

    /** 上传导入用的 Excel：表头为各标题行(titles)加列名行，返回其路径 */
    protected String xlsx(List<String> titles, List<String> columns, List<?>... rows) {
        // EasyExcel takes the head as one list per column, listing that column's header cells from
        // top to bottom. For example, titles [被巡单位] with columns [单位名称, 单位简称] gives [[被巡单位, 单位名称],
        // [被巡单位, 单位简称]], so the title row sits above the column-name row.
        List<List<String>> head = new ArrayList<>();
        for (String column : columns) {
            List<String> h = new ArrayList<>(titles);
            h.add(column);
            head.add(h);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Each varargs list is one data row below the header, and its cells follow the columns by
        // position.
        EasyExcel.write(out).head(head).sheet().doWrite(Arrays.asList(rows));
        return upload(out.toByteArray(), "xlsx");
    }

    /** 导入记录(导入接口返回其 id)：title、total、success、failFile */
    protected JSONObject importLog(String id) {
        // The id is the data returned by an import endpoint, for example /import/company.
        return ok(get("/log/process?id=" + id));
    }

    /** 导入记录的失败数据文件中的各行 */
    protected List<Map<Integer, String>> failRows(JSONObject log) {
        // Downloads the fail file from its returned path and reads it back synchronously. Each row
        // is a map keyed by zero-based column index; in CompaniesYearsTest, index 0 is the name
        // and index 2 is the failure reason.
        return EasyExcel.read(new ByteArrayInputStream(rest.getForObject(log.getStr("failFile"), byte[].class))).sheet().doReadSync();
    }

    /** 等待后台线程(如消息替身)把给定内容写入日志 */
    protected static void awaitOutput(CapturedOutput out, String text) {
        // Polls up to 50 times at 100 ms intervals, so it waits about five seconds before the
        // assertion below decides.
        for (int i = 0; i < 50 && !out.getOut().contains(text); i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the loop goes on polling and the final assertion
                // still decides.
                Thread.currentThread().interrupt();
            }
        }
        assertTrue(out.getOut().contains(text), text);
    }

    /** 唯一的测试数据名称 */
    protected static String unique(String prefix) {
        // Eight characters of a random UUID keep names apart across tests; for example,
        // unique("T") gives T followed by eight hex characters.
        return prefix + IdUtil.fastSimpleUUID().substring(0, 8);
    }

    /**
     * Builds a JSON object from alternating key and value arguments, such as map("id", id,
     * "status", 1). Keys must be Strings, and an odd argument count throws
     * ArrayIndexOutOfBoundsException.
     */
    protected static Map<String, Object> map(Object... kv) {
        JSONObject obj = JSONUtil.createObj();
        for (int i = 0; i < kv.length; i += 2) {
            obj.set((String) kv[i], kv[i + 1]);
        }
        return obj;
    }

    /** 应答被拒：应答码与提示 */
    protected static void assertRefused(JSONObject resp, int code, String msg) {
        // Checks the business code and message in the body, not the HTTP status.
        assertEquals(code, resp.getInt("code"), resp.toString());
        assertEquals(msg, resp.getStr("msg"));
    }

    /** 列表中某字段的各个值 */
    protected static List<String> col(JSONArray rows, String key) {
        // Values are read with getStr, so numbers come back in string form.
        return rows.stream().map(r -> ((JSONObject) r).getStr(key)).collect(Collectors.toList());
    }

    /** 列表中某字段等于给定值的第一项 */
    protected static JSONObject row(JSONArray rows, String key, String val) {
        // Returns null when nothing matches, so chained calls such as getStr then throw
        // NullPointerException.
        return (JSONObject) rows.stream().filter(r -> val.equals(((JSONObject) r).getStr(key))).findFirst().orElse(null);
    }

    /** 在列表(keyword 筛选)中按某字段的值找出 id */
    protected String idOf(String path, String field, String value) {
        // The keyword may match several rows, so an exact match on the given field picks the right
        // one. If none matches, the AssertionError names the path and value.
        JSONArray list = ok(get(path + "?pageSize=-1&keyword=" + value));
        return list.stream().map(o -> (JSONObject) o).filter(o -> value.equals(o.getStr(field)))
                .findFirst().orElseThrow(() -> new AssertionError(path + " " + value)).getStr("id");
    }

    /** 新建用户(初始密码)，返回其 id */
    protected String newUser(String no) {
        // The id is not taken from the edit response; it is looked up by the unique 工号 afterwards.
        ok(post("/user/edit", map("no", no, "name", "用户" + no)));
        return idOf("/user/page", "no", no);
    }

    /** 新建某类型(job_type 1-4)的职位，返回其 id */
    protected String newJob(String name, String type) {
        ok(post("/jobs/job/edit", map("name", name, "level", 1, "type", type)));
        return idOf("/jobs/job/page", "name", name);
    }

    /** 新建轮次，返回其 id */
    protected String newRound(String name) {
        ok(post("/year/round/edit", map("name", name)));
        return idOf("/year/round/page", "name", name);
    }

    /** 新建轮次下的年份(起止日期，可为 null)，返回其 id */
    protected String newYear(String name, String roundId, String start, String end) {
        ok(post("/year/edit", map("name", name, "yearRoundId", roundId, "startTime", start, "endTime", end)));
        return idOf("/year/page", "name", name);
    }

    /** 新建被巡单位，返回其 id */
    protected String newCompany(String name, String simpleName) {
        ok(post("/company/edit", map("name", name, "simpleName", simpleName)));
        return idOf("/company/list", "name", name);
    }

    /** 新建阶段(测试后删除)，返回其 id */
    protected String newStage(String name, int sort) {
        ok(post("/process/stage/edit", map("name", name, "sort", sort)));
        // Finds the stage id by name in the full stage list. Adding it to stages ties its lifetime
        // to the current test through dropStages.
        String id = row(ok(get("/process/stage/list")), "name", name).getStr("id");
        stages.add(id);
        return id;
    }

    /** 在阶段下新建流程，返回其 id */
    protected String newProcess(String stageId, String name, int sort) {
        ok(post("/process/edit", map("stageId", stageId, "name", name, "sort", sort)));
        // Processes come nested in their stage's processVoList, so the stage is found first and
        // then the process by name.
        return row(row(ok(get("/process/stage/list")), "id", stageId).getJSONArray("processVoList"), "name", name).getStr("id");
    }

    /** 在年份下为单位新建任务，返回其 id */
    protected String newTask(String yearId, String companyId) {
        ok(post("/task/edit", map("yearId", yearId, "companyId", companyId)));
        // /task/page groups tasks by year, each with a taskList. The two row lookups find this
        // year's group and then this company's task in it.
        return row(row(ok(get("/task/page")), "yearId", yearId).getJSONArray("taskList"), "companyId", companyId).getStr("id");
    }

    /** 任务用户，可按类型与姓名/工号关键字筛选 */
    protected JSONArray taskUsers(String taskId, String type, String keyword) {
        // The type and keyword parameters are added only when they are not null.
        return ok(get("/task/user/page?pageSize=-1&taskId=" + taskId + (type == null ? "" : "&type=" + type)
                + (keyword == null ? "" : "&keyword=" + keyword)));
    }

    // ------------------------------------------------------------------------------------------
    // 巡察流程与配置好的巡察任务
    // ------------------------------------------------------------------------------------------

    /** 阶段、流程及其步骤(按序号) */
    protected static class Flow {
        String stageId, processId;
        List<String> steps = new ArrayList<>();
    }

    /** 一个配置好的巡察任务的各个 id */
    protected static class TaskSetup extends Flow {
        /**
         * tag prefixes every name created for this setup, which keeps its entities apart from
         * those of other tests.
         */
        String tag, yearId, companyId, companyName, taskId;
        /** 用户与工号：巡察组(角色 1)、领导(角色 3)、被巡单位负责人、巡察办(任务用户) */
        String patrolling, patrollingNo, leader, leaderNo, patrolled, patrolledNo, patrol, patrolNo;
        /** 任务用户实际的职位；patrolJobName 为巡察办职位的名称 */
        String patrollingJob, leaderJob, patrolledJob, patrolJob, patrolJobName;
        /** 开始后本流程的任务步骤 id，按序号 */
        List<String> taskSteps = new ArrayList<>();
    }

    /** 新建阶段(序号小于所有现存阶段，其步骤成为开始任务时的第一步骤)、流程与给定种类的步骤(序号 1 起) */
    protected Flow newFlow(String tag, int... stepTypes) {
        return flow(new Flow(), tag, stepTypes);
    }

    private <F extends Flow> F flow(F f, String tag, int... stepTypes) {
        // Uses the sort of the first listed stage minus one, relying on the list being in
        // ascending sort order. For example, a first stage with sort 3 gives the new stage 2, and
        // an empty list gives 1.
        JSONArray live = ok(get("/process/stage/list"));
        f.stageId = newStage(tag + "阶段", live.isEmpty() ? 1 : live.getJSONObject(0).getInt("sort") - 1);
        f.processId = newProcess(f.stageId, tag + "流程", 1);
        for (int i = 0; i < stepTypes.length; i++) {
            // Step sort runs from 1 in argument order, and stepTypes[i] becomes that step's type.
            ok(post("/steps/edit", map("processId", f.processId, "name", tag + "步骤" + (i + 1), "sort", i + 1, "type", stepTypes[i])));
        }
        // Re-reads the step ids from the server, replacing the empty list.
        f.steps = col(ok(get("/steps/list?id=" + f.processId)), "id");
        return f;
    }

    /**
     * 新建一个配置齐全的巡察任务(未开始)：年份、有负责人的单位、四种类型的职位；巡察组与领导由角色进入任务
     * (建好后移出角色，以免进入其他测试的任务)，巡察办为任务用户；流程的各步骤巡察组可上传与结束
     * (第二步为审核与结束)，巡察办可查看与审阅
     */
    protected TaskSetup configuredTask(int... stepTypes) {
        TaskSetup s = new TaskSetup();
        s.tag = unique("T");
        // The year starts today and has no end date.
        s.yearId = newYear(s.tag + "年份", newRound(s.tag + "轮次"), DateUtil.today(), null);
        // The ids of the type 1 and type 4 jobs are not kept; creating them makes sure each of the
        // four job types has at least one job.
        newJob(s.tag + "职1", "1");
        newJob(s.tag + "职4", "4");
        s.patrolledJob = newJob(s.tag + "职3", "3");
        s.patrolJobName = s.tag + "职2";
        s.patrolJob = newJob(s.patrolJobName, "2");
        // The assignment inside the call stores the 工号 together with the id returned for it.
        s.patrolling = newUser(s.patrollingNo = s.tag + "ing");
        s.leader = newUser(s.leaderNo = s.tag + "lead");
        s.patrolled = newUser(s.patrolledNo = s.tag + "ed");
        s.patrol = newUser(s.patrolNo = s.tag + "pat");
        s.companyName = s.tag + "单位";
        s.companyId = newCompany(s.companyName, s.companyName);
        // Makes the patrolled user a leader of the new company with the type 3 job.
        ok(post("/company/user/add/job", map("userId", s.patrolled, "companyId", s.companyId, "jobId", Arrays.asList(s.patrolledJob))));
        // Role membership is what brings the patrolling user and the leader into the task when it
        // is created.
        ok(post("/menu/roles/user/edit", map("userIds", Arrays.asList(s.patrolling))));
        ok(post("/menu/roles/user/leader/edit", map("userIds", Arrays.asList(s.leader))));
        // finally removes both users from their roles even if task creation fails, so tasks
        // created by later tests do not pick them up.
        try {
            s.taskId = newTask(s.yearId, s.companyId);
        } finally {
            post("/menu/roles/user/del", map("id", s.patrolling));
            post("/menu/roles/user/leader/del", map("id", s.leader));
        }
        // The patrol office user joins the task directly, as a task user with the type 2 job.
        ok(post("/task/user/edit", map("taskId", s.taskId, "jobId", s.patrolJob, "userId", Arrays.asList(s.patrol))));
        // 任务取该类型下最早的职位，库中可能已有别的
        s.patrollingJob = taskUsers(s.taskId, "patrolling", s.patrollingNo).getJSONObject(0).getStr("jobId");
        // As with patrollingJob, the leader's 工号 used as the keyword narrows the list to their own
        // task-user row.
        s.leaderJob = taskUsers(s.taskId, "leader", s.leaderNo).getJSONObject(0).getStr("jobId");
        // The flow is built after the task, reusing the tag, so the steps belong to a stage that
        // sorts ahead of all existing stages.
        flow(s, s.tag, stepTypes);
        for (int i = 0; i < s.steps.size(); i++) {
            // The second step (index 1) gives the patrolling job audit,end instead of upload,end,
            // and every step gives the patrol job view,check; jobType matches each job's type.
            ok(post("/steps/power/add", map("stepsId", s.steps.get(i), "jobIds", s.patrollingJob, "jobType", "1",
                    "types", i == 1 ? "audit,end" : "upload,end")));
            ok(post("/steps/power/add", map("stepsId", s.steps.get(i), "jobIds", s.patrolJob, "jobType", "2", "types", "view,check")));
        }
        return s;
    }

    /** 任务的步骤副本，按阶段、流程、步骤序号排列 */
    protected List<PatrolTaskSteps> taskSteps(String taskId) {
        // Unlike start(), this filters out soft-deleted rows and covers every stage and process of
        // the task.
        return patrolTaskStepsService.list(new QueryWrapper<PatrolTaskSteps>().eq("is_deleted", 0).eq("task_id", taskId)
                .orderByAsc("stage_sort", "process_sort", "sort"));
    }

    /** 新建并开始一个配置好的巡察任务(流程的步骤为给定种类)，读出本流程的任务步骤 */
    protected TaskSetup startedTask(int... stepTypes) {
        return start(configuredTask(stepTypes));
    }

    /** 开始该任务，读出本流程的任务步骤 */
    protected TaskSetup start(TaskSetup s) {
        // Status 1 starts the task, which copies the configured steps into task steps; this is why
        // dropStages removes each test's stages.
        ok(post("/task/status/update", map("id", s.taskId, "status", 1)));
        // Only this setup's process, ordered by step sort, so taskSteps[i] corresponds to
        // steps[i]. Soft-deleted rows are not filtered out here.
        s.taskSteps = patrolTaskStepsService.list(new QueryWrapper<PatrolTaskSteps>().eq("task_id", s.taskId)
                .eq("process_id", s.processId).orderByAsc("sort")).stream().map(PatrolTaskSteps::getId).collect(Collectors.toList());
        return s;
    }
}
