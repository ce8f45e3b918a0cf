package com.velvavia.inspect;

import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONObject;

import com.alibaba.excel.EasyExcel;
import com.velvavia.core.pojos.dao.CoreLogProcess;
import com.velvavia.core.service.CoreLogService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * 用户：当前用户、维护、分页、删除、导出与导入
 */
class UsersTest extends ApiTestBase {

    @Resource
    CoreLogService coreLogService;

    /** 新增用户，返回其 id */
    private String addUser(String no, String name, Integer sex) {
        ok(post("/user/edit", map("no", no, "name", name, "sex", sex)));
        return page(no, null).getJSONObject(0).getStr("id");
    }

    private JSONArray page(String keyword, Integer sort) {
        return ok(get("/user/page?pageSize=-1&keyword=" + keyword + (sort == null ? "" : "&sort=" + sort)));
    }


    @Test
    void currentUserJumpFollowsRoles() {
        String no = unique("u");
        String id = addUser(no, unique("名"), 1);
        String token = ok(login(no, INIT_PASSWORD, captcha()));
        JSONObject info = ok(call(HttpMethod.GET, "/user/info", null, token));
        assertEquals(no, info.getStr("no"));
        assertEquals(0, info.getInt("jump"));
        ok(post("/menu/roles/user/edit", map("userIds", Collections.singletonList(id))));
        assertEquals(1, this.<JSONObject>ok(call(HttpMethod.GET, "/user/info", null, token)).getInt("jump"));
    }

    @Test
    void editPageSortAndDelete() {
        String name = unique("名");
        String no = unique("u");
        String id = addUser(no, name + "甲", 1);
        assertEquals(0, login(no, INIT_PASSWORD, captcha()).getInt("code"));
        assertEquals("存在相同工号的人员,请核对!", post("/user/edit", map("no", no, "name", "x")).getStr("msg"));
        ok(post("/user/edit", map("id", id, "no", no, "name", name + "乙", "sex", 0)));
        assertEquals(name + "乙", page(no, null).getJSONObject(0).getStr("name"));

        // 另一用户担任级别 5 的职位，排序时在前
        String other = addUser(unique("u"), name + "丙", 2);
        ok(post("/jobs/job/edit", map("name", name, "level", 5, "type", "1")));
        JSONArray jobs = ok(get("/jobs/job/page?pageSize=-1&keyword=" + name));
        ok(post("/jobs/edit", map("jobId", jobs.getJSONObject(0).getStr("id"), "userId", other)));
        assertEquals(Arrays.asList(other, id), col(page(name, 1), "id"));
        assertEquals(Arrays.asList("5", "0"), col(page(name, 1), "jobLevel"));
        assertEquals(Collections.emptyList(), page(name, 1).getJSONObject(0).getJSONArray("taskJobList"));

        ok(post("/user/deleted", map("userId", id)));
        assertEquals(Collections.singletonList(other), col(page(name, null), "id"));
    }

    @Test
    void exportIsDownloadable() {
        String no = unique("u");
        addUser(no, unique("名"), 1);
        String path = ok(post("/export/user", null));
        List<Map<Integer, String>> rows = EasyExcel.read(new ByteArrayInputStream(rest.getForObject(path, byte[].class)))
                .sheet().doReadSync();
        assertEquals(Collections.singletonList("男"), rows.stream().filter(r -> no.equals(r.get(0)))
                .map(r -> r.get(2)).collect(Collectors.toList()));
    }

    @Test
    void importUsersWithSexAndRejectedRows() {
        String taken = unique("u");
        addUser(taken, unique("名"), 1);
        String name = unique("导");
        String a = unique("i");
        String b = unique("i");
        String id = ok(post("/import/user", map("file", xlsx(Arrays.asList(a, name + "1", "女"),
                Arrays.asList(b, name + "2", "男"), Arrays.asList(b, name + "3", ""), Arrays.asList(taken, name + "4", "男")))));
        JSONArray imported = page(name, null);
        assertEquals(Collections.singletonList(a), col(imported, "no"));
        assertEquals(0, imported.getJSONObject(0).getInt("sex"));
        CoreLogProcess process = coreLogService.getById(id);
        assertEquals(1, process.getSuccess());
        List<Map<Integer, String>> fails = EasyExcel.read(new ByteArrayInputStream(rest.getForObject(process.getFailFile(), byte[].class)))
                .sheet().doReadSync();
        assertEquals(3, fails.size());

        // 全部被拒的文件
        String none = ok(post("/import/user", map("file", xlsx(Arrays.asList(taken, name + "5", "女")))));
        assertEquals(0, coreLogService.getById(none).getSuccess());
        assertEquals("请输入文件路径", post("/import/user", map("file", "")).getStr("msg"));
    }

    /** 导入用的 Excel：第一行标题，第二行表头 */
    @SafeVarargs
    private final String xlsx(List<String>... rows) {
        List<List<String>> all = new ArrayList<>();
        all.add(Collections.singletonList("人才库用户"));
        all.add(Arrays.asList("工号", "姓名", "性别"));
        all.addAll(Arrays.asList(rows));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        EasyExcel.write(out).sheet("用户").doWrite(all);
        return upload(out.toByteArray(), "xlsx");
    }
}
