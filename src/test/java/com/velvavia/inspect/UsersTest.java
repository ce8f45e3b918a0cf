/*
 * Exercises the user endpoints over HTTP: the current-user jump flag, editing with the
 * duplicate-number check, listing sorted by job level, deletion, Excel export, and Excel import
 * with its import record. Each test makes its own users from unique(...) strings and reads them
 * back through the page helper.
 */
package com.velvavia.inspect;

import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONObject;

import com.alibaba.excel.EasyExcel;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * 用户：当前用户、维护、分页、删除、导出与导入
 */
class UsersTest extends ApiTestBase {

    /**
     * pageSize=-1 returns every match in one list, and the sort parameter is added only when sort
     * is not null.
     */
    private JSONArray page(String keyword, Integer sort) {
        return ok(get("/user/page?pageSize=-1&keyword=" + keyword + (sort == null ? "" : "&sort=" + sort)));
    }

    @Test
    void currentUserJumpFollowsRoles() {
        String no = unique("u");
        String id = newUser(no);
        String token = ok(login(no, INIT_PASSWORD, captcha()));
        JSONObject info = ok(call(HttpMethod.GET, "/user/info", null, token));
        assertEquals(no, info.getStr("no"));
        // A user with no menu roles gets jump 0; once added to roles below, the same token reads
        // jump 1.
        assertEquals(0, info.getInt("jump"));
        ok(post("/menu/roles/user/edit", map("userIds", Collections.singletonList(id))));
        assertEquals(1, this.<JSONObject>ok(call(HttpMethod.GET, "/user/info", null, token)).getInt("jump"));
        ok(post("/menu/roles/user/del", map("id", id)));
    }

    @Test
    void editPageSortAndDelete() {
        String name = unique("u");
        String no = name + "a";
        String id = newUser(no);
        assertEquals(0, login(no, INIT_PASSWORD, captcha()).getInt("code"));
        // An edit with no id but an existing number is rejected with this message.
        assertEquals("存在相同工号的人员,请核对!", post("/user/edit", map("no", no, "name", "x")).getStr("msg"));
        ok(post("/user/edit", map("id", id, "no", no, "name", name + "乙", "sex", 0)));
        assertEquals(name + "乙", page(no, null).getJSONObject(0).getStr("name"));

        // 另一用户担任级别 5 的职位，排序时在前；职位人员删除后级别为 0
        String other = newUser(name + "b");
        ok(post("/jobs/job/edit", map("name", name, "level", 5, "type", "1")));
        JSONArray jobs = ok(get("/jobs/job/page?pageSize=-1&keyword=" + name));
        ok(post("/jobs/edit", map("id", name, "jobId", jobs.getJSONObject(0).getStr("id"), "userId", other)));
        // With sort=1 the user holding the level-5 job comes first, giving [other, id], and their
        // levels read 5 and 0.
        assertEquals(Arrays.asList(other, id), col(page(name, 1), "id"));
        assertEquals(Arrays.asList("5", "0"), col(page(name, 1), "jobLevel"));
        assertEquals(Collections.emptyList(), page(name, 1).getJSONObject(0).getJSONArray("taskJobList"));
        ok(post("/jobs/deleted", map("id", name)));
        // Deleting the job holders under the id used in /jobs/edit drops both users back to level
        // 0.
        assertEquals(Arrays.asList("0", "0"), col(page(name, 1), "jobLevel"));

        // Deleting id leaves only other in a search by the shared name prefix.
        ok(post("/user/deleted", map("userId", id)));
        assertEquals(Collections.singletonList(other), col(page(name, null), "id"));
    }

    @Test
    void exportIsDownloadable() {
        String no = unique("u");
        ok(post("/user/edit", map("no", no, "name", "用户" + no, "sex", 1)));
        String path = ok(post("/export/user", null));
        // Rows come back as column-index maps: column 0 holds the number and column 2 the sex, so
        // sex 1 exports as 男.
        List<Map<Integer, String>> rows = EasyExcel.read(new ByteArrayInputStream(rest.getForObject(path, byte[].class)))
                .sheet().doReadSync();
        assertEquals(Collections.singletonList("男"), rows.stream().filter(r -> no.equals(r.get(0)))
                .map(r -> r.get(2)).collect(Collectors.toList()));
    }

    @Test
    void importUsersWithSexAndRejectedRows() {
        String taken = unique("u");
        newUser(taken);
        String name = unique("导");
        String a = unique("i");
        String b = unique("i");
        // Five rows go in: one valid, two sharing number b, one with the taken number and one with
        // no number, and only a is saved.
        String id = ok(post("/import/user", map("file", users(Arrays.asList(a, name + "1", "女"),
                Arrays.asList(b, name + "2", "男"), Arrays.asList(b, name + "3", ""), Arrays.asList(taken, name + "4", "男"),
                Arrays.asList(null, name + "6", "女")))));
        JSONArray imported = page(name, null);
        assertEquals(Collections.singletonList(a), col(imported, "no"));
        // 女 is stored as sex 0.
        assertEquals(0, imported.getJSONObject(0).getInt("sex"));
        assertEquals(0, login(a, INIT_PASSWORD, captcha()).getInt("code"));
        JSONObject log = importLog(id);
        assertEquals(Arrays.asList("导入人才库用户", 5, 1), Arrays.asList(log.getStr("title"), log.getInt("total"), log.getInt("success")));
        // Column 3 of each failed row holds the reason, and both rows with number b are rejected,
        // not just the second.
        assertEquals(Arrays.asList("工号不能为空", "表格数据存在相同工号", "表格数据存在相同工号", "该工号已存在"), failRows(log).stream().map(r -> r.get(3)).collect(Collectors.toList()));

        // 全部被拒的文件
        String none = ok(post("/import/user", map("file", users(Arrays.asList(taken, name + "5", "女")))));
        // A file whose rows are all rejected still yields an import record, with success 0.
        assertEquals(0, importLog(none).getInt("success"));
        assertEquals("请输入文件路径", post("/import/user", map("file", "")).getStr("msg"));
        // An id with 0 appended names no record, and the API reports that as code 500.
        assertEquals(500, get("/log/process?id=" + none + "0").getInt("code"));
    }

    /** 导入用的 Excel：第一行标题，第二行表头 */
    private String users(List<?>... rows) {
        return xlsx(Arrays.asList("人才库用户"), Arrays.asList("工号", "姓名", "性别"), rows);
    }
}
