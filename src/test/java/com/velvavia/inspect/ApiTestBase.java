package com.velvavia.inspect;

import cn.hutool.cache.impl.TimedCache;
import cn.hutool.core.io.FileUtil;
import cn.hutool.core.util.IdUtil;
import cn.hutool.crypto.SecureUtil;
import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.velvavia.core.service.TimedCacheService;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.context.SpringBootTest;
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

/**
 * 接口测试基类：像客户端一样经 HTTP 登录并调用接口
 */
@ActiveProfiles("test")
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public abstract class ApiTestBase {

    /** 预置管理员工号与初始密码 */
    protected static final String ADMIN_NO = "900003";
    protected static final String INIT_PASSWORD = "Ts.123456";

    @Resource
    protected TestRestTemplate rest;

    @Resource
    TimedCacheService timedCacheService;

    @Value("${velvavia.login-key}")
    String loginKey;

    private String token;

    /** 取图形验证码，读出服务端刚签发的验证码(代替人眼识图) */
    @SuppressWarnings("unchecked")
    protected String captcha() {
        TimedCache<String, String> cache = (TimedCache<String, String>) ReflectionTestUtils.getField(timedCacheService, "cache");
        Set<String> before = new HashSet<>(cache.keySet());
        assertEquals(200, rest.getForEntity("/login/captcha", byte[].class).getStatusCodeValue());
        Set<String> after = new HashSet<>(cache.keySet());
        after.removeAll(before);
        return after.iterator().next();
    }

    /** 表单登录，返回完整应答 */
    protected JSONObject login(String no, String password, String captcha) {
        String info = JSONUtil.createObj().set("password", password).set("captcha", captcha).toString();
        JSONObject body = JSONUtil.createObj().set("platform", "web-form").set("uniqueId", no)
                .set("info", SecureUtil.aes(loginKey.getBytes()).encryptBase64(info));
        return call(HttpMethod.POST, "/login", body, null);
    }

    /** 以管理员身份登录后的令牌 */
    protected String token() {
        if (token == null) {
            token = login(ADMIN_NO, INIT_PASSWORD, captcha()).getStr("data");
        }
        return token;
    }

    protected JSONObject post(String path, Object body) {
        return call(HttpMethod.POST, path, body, token());
    }

    protected JSONObject get(String path) {
        return call(HttpMethod.GET, path, null, token());
    }

    /** 成功应答的 data */
    protected <T> T ok(JSONObject resp) {
        assertEquals(0, resp.getInt("code"), resp.toString());
        return (T) resp.get("data");
    }

    protected JSONObject call(HttpMethod method, String path, Object body, String token) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        if (token != null) {
            headers.set("token", token);
        }
        String json = body == null ? null : JSONUtil.toJsonStr(body);
        String resp = rest.exchange(path, method, new HttpEntity<>(json, headers), String.class).getBody();
        return JSONUtil.parseObj(resp);
    }

    /** 上传文件，返回其 http 路径 */
    protected String upload(byte[] content, String ext) {
        File file = FileUtil.writeBytes(content, FileUtil.file(FileUtil.getTmpDir(), IdUtil.fastSimpleUUID() + "." + ext));
        LinkedMultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        form.add("file", new FileSystemResource(file));
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.MULTIPART_FORM_DATA);
        headers.set("token", token());
        String resp = rest.postForObject("/upload", new HttpEntity<>(form, headers), String.class);
        return ok(JSONUtil.parseObj(resp));
    }

    /** 唯一的测试数据名称 */
    protected static String unique(String prefix) {
        return prefix + IdUtil.fastSimpleUUID().substring(0, 8);
    }

    protected static Map<String, Object> map(Object... kv) {
        JSONObject obj = JSONUtil.createObj();
        for (int i = 0; i < kv.length; i += 2) {
            obj.set((String) kv[i], kv[i + 1]);
        }
        return obj;
    }

    /** 应答被拒：应答码与提示 */
    protected static void assertRefused(JSONObject resp, int code, String msg) {
        assertEquals(code, resp.getInt("code"), resp.toString());
        assertEquals(msg, resp.getStr("msg"));
    }

    /** 列表中某字段的各个值 */
    protected static List<String> col(JSONArray rows, String key) {
        return rows.stream().map(r -> ((JSONObject) r).getStr(key)).collect(Collectors.toList());
    }

    /** 列表中某字段等于给定值的第一项 */
    protected static JSONObject row(JSONArray rows, String key, String val) {
        return (JSONObject) rows.stream().filter(r -> val.equals(((JSONObject) r).getStr(key))).findFirst().orElse(null);
    }

    /** 在列表(keyword 筛选)中按某字段的值找出 id */
    protected String idOf(String path, String field, String value) {
        JSONArray list = ok(get(path + "?pageSize=-1&keyword=" + value));
        return list.stream().map(o -> (JSONObject) o).filter(o -> value.equals(o.getStr(field)))
                .findFirst().orElseThrow(() -> new AssertionError(path + " " + value)).getStr("id");
    }

    /** 新建用户(初始密码)，返回其 id */
    protected String newUser(String no) {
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

    /** 新建阶段，返回其 id；用完须删除，免得其步骤进入其他测试启动的任务 */
    protected String newStage(String name, int sort) {
        ok(post("/process/stage/edit", map("name", name, "sort", sort)));
        return row(ok(get("/process/stage/list")), "name", name).getStr("id");
    }

    /** 在阶段下新建流程，返回其 id */
    protected String newProcess(String stageId, String name, int sort) {
        ok(post("/process/edit", map("stageId", stageId, "name", name, "sort", sort)));
        return row(row(ok(get("/process/stage/list")), "id", stageId).getJSONArray("processVoList"), "name", name).getStr("id");
    }

    /** 在年份下为单位新建任务，返回其 id */
    protected String newTask(String yearId, String companyId) {
        ok(post("/task/edit", map("yearId", yearId, "companyId", companyId)));
        return row(row(ok(get("/task/page")), "yearId", yearId).getJSONArray("taskList"), "companyId", companyId).getStr("id");
    }
}
