/*
 * Checks the big-screen statistics and the import of historical patrol data. The statistics test
 * builds two rounds, each with one year, two companies, three jobs and three users, starts only
 * the first year's tasks, imports rectification reports and settles some problems. It compares the
 * headline counters as differences from a snapshot taken before, so data from other tests does not
 * shift the result, then walks the per-round, per-company, per-user and per-detail lists. The
 * import test feeds a history spreadsheet with one known and one unknown company and checks the
 * ended task, its result row and its steps.
 */
package com.velvavia.inspect;

import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONObject;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.velvavia.inspect.pojos.dao.PatrolTaskResult;
import com.velvavia.inspect.pojos.dao.PatrolTaskSteps;
import com.velvavia.inspect.services.PatrolTaskResultService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * 巡察大屏统计与巡察历史数据导入
 */
class ScreenTest extends ApiTestBase {

    /**
     * Used to read the task result row that the history import writes.
     */
    @Resource
    PatrolTaskResultService patrolTaskResultService;

    @Test
    void screenCountsStartedAndEndedTasks() {
        String tag = unique("S");
        // Baseline counters; the final checks subtract these.
        JSONObject top0 = ok(get("/screen/top"));
        String r1 = newRound(tag + "R1"), r2 = newRound(tag + "R2");
        String y1 = newYear(tag + "Y1", r1, "2021-03-01", "2021-06-30"), y2 = newYear(tag + "Y2", r2, "2022-03-01", "2022-06-30");
        String c1 = newCompany(tag + "C1", (tag + "C1").toLowerCase()), c2 = newCompany(tag + "C2", (tag + "C2").toLowerCase());
        String[] jobs = new String[3], users = new String[3];
        for (int i = 0; i < 3; i++) {
            jobs[i] = newJob(tag + "J" + i, String.valueOf(i + 1));
            users[i] = newUser(tag + "U" + i);
        }
        // 第三个用户是两家被巡单位的人员，不计入巡察数量
        for (String c : new String[]{c1, c2}) {
            // The third user is attached to both companies as their own staff under the third job.
            ok(post("/company/user/add/job", map("userId", users[2], "companyId", c, "jobId", new String[]{jobs[2]})));
        }
        newFlow(tag, 1, 1);
        String t11 = newTask(y1, c1), t12 = newTask(y1, c2);
        newTask(y2, c1);
        newTask(y2, c2);
        for (String t : new String[]{t11, t12}) {
            ok(post("/task/user/edit", map("taskId", t, "jobId", jobs[0], "userId", new String[]{users[0]})));
            ok(post("/task/user/edit", map("taskId", t, "jobId", jobs[1], "userId", new String[]{users[1]})));
            // Only the first year's tasks are started with status 1; the second year's tasks stay
            // unstarted.
            ok(post("/task/status/update", map("id", t, "status", 1)));
        }
        // Problem levels 1, 1, 2 give t11 three problems and levels 3, 4 give t12 two, five in
        // all.
        ok(post("/task/import/report", map("taskId", t11, "file", report(1, 1, 2))));
        ok(post("/task/import/report", map("taskId", t12, "file", report(3, 4))));
        JSONArray problems = ok(get("/task/problem/list?taskId=" + t11));
        // One of t11's problems is marked finished, making one solved problem.
        ok(post("/pc/index/problem/finish/apply/status", map("id", problems.getJSONObject(0).getStr("id"), "status", "success")));
        // Status 2 ends t12.
        ok(post("/task/status/update", map("id", t12, "status", 2)));

        JSONObject top = ok(get("/screen/top"));
        // Each counter is the rise since the baseline; for example findProblemCount rises by 3 + 2
        // = 5 and solvedProblemCount by the one finished problem, while round and year rise by one
        // each.
        assertEquals(Arrays.asList(1, 1, 2, 5, 1, 3), Arrays.asList("roundCount", "yearCount", "companyCount",
                "findProblemCount", "solvedProblemCount", "userCount").stream()
                .map(k -> top.getInt(k) - top0.getInt(k)).collect(Collectors.toList()));

        JSONArray rounds = ok(get("/screen/year/problem"));
        // Round one shows 5 found and 1 solved; round two is still listed, with 0/0.
        assertEquals("5/1", counts(only(rounds, "roundId", r1).getJSONArray("list").getJSONObject(0)));
        assertEquals("0/0", counts(only(rounds, "roundId", r2).getJSONArray("list").getJSONObject(0)));

        JSONArray byYear = ok(get("/screen/year/company/problem"));
        // The second year, whose tasks never started, has no entry in the per-company breakdown.
        assertTrue(byYear.stream().noneMatch(o -> y2.equals(((JSONObject) o).getStr("yearId"))));
        JSONArray companies = only(byYear, "yearId", y1).getJSONArray("list");
        JSONObject p1 = only(companies, "companyId", c1), p2 = only(companies, "companyId", c2);
        assertEquals((tag + "C1").toLowerCase(), p1.getStr("companyName"));
        // Company one has 3 found, 1 solved and levels 2,1,0,0 from reports 1, 1, 2; company two
        // has 2 found and levels 0,0,1,1 from 3, 4.
        assertEquals("3/1 2,1,0,0", counts(p1) + " " + types(p1));
        assertEquals("2/0 0,0,1,1", counts(p2) + " " + types(p2));

        JSONArray perUser = ok(get("/screen/user/count"));
        // U0 and U1 each served on both started tasks, so each counts 2; U2 is company staff and
        // has no entry.
        assertEquals(2, only(perUser, "name", "用户" + tag + "U0").getInt("count"));
        assertEquals(2, only(perUser, "name", "用户" + tag + "U1").getInt("count"));
        assertTrue(perUser.stream().noneMatch(o -> ("用户" + tag + "U2").equals(((JSONObject) o).getStr("name"))));
        // The per-user list is sorted by count, highest first.
        for (int i = 1; i < perUser.size(); i++) {
            assertTrue(perUser.getJSONObject(i - 1).getInt("count") >= perUser.getJSONObject(i).getInt("count"));
        }

        JSONArray perCompany = ok(get("/screen/company/count"));
        assertEquals((tag + "C1").toLowerCase() + " 1", only(perCompany, "companyId", c1).getStr("companyName") + " " + only(perCompany, "companyId", c1).getInt("count"));
        assertEquals(1, only(perCompany, "companyId", c2).getInt("count"));

        // 进行中的任务的步骤全部完成后仍显示为进行中
        ok(post("/pc/index/task/end", map("id", taskSteps(t11).stream().map(PatrolTaskSteps::getId).collect(Collectors.joining(",")))));
        JSONArray detail = ok(get("/screen/year/company/detail"));
        JSONArray list = only(detail, "yearId", y1).getJSONArray("list");
        JSONObject d1 = only(list, "companyName", tag + "C1"), d2 = only(list, "companyName", tag + "C2");
        // 发现问题数在此为未解决的问题数
        assertEquals("2/1 2,1 1", counts(d1) + " " + d1.getJSONArray("problemList").size() + ","
                + d1.getJSONArray("solvedProblemList").size() + " " + d1.getInt("stepStatus"));
        // Company two has two unsolved problems listed and stepStatus 2, since its task was ended.
        assertEquals("2/0 2 2", counts(d2) + " " + d2.getJSONArray("problemList").size() + " " + d2.getInt("stepStatus"));
    }

    @Test
    void historyImportMakesEndedTasks() {
        String tag = unique("H");
        String year = newYear(tag + "Y", newRound(tag + "R"), "2019-03-01", "2019-06-30");
        String company = newCompany(tag + "C", (tag + "C").toLowerCase());
        String stage = newFlow(tag, 1, 1).stageId;
        // The first row names a real company with 6 found and 4 solved; the second names no
        // company and must fail.
        String file = history(Arrays.asList(tag + "C", "2019-03-02", "张三", "李四", "2019-04-01", "2019-05-01", "王五", "6", "4"),
                Arrays.asList(tag + "无此单位", "2019-03-02", "张三", "李四", "2019-04-01", "2019-05-01", "王五", "2", "1"));
        JSONObject log = importLog(ok(post("/import/patrol/detail", map("file", file, "type", year))));
        // Two rows were read and one imported.
        assertEquals("2/1", log.getInt("total") + "/" + log.getInt("success"));
        List<Map<Integer, String>> fails = failRows(log);
        assertEquals(1, fails.size());
        // The failed row keeps its cells, with the reason placed in column 9, right after the nine
        // data columns 0 to 8.
        assertEquals(Arrays.asList(tag + "无此单位", "不存在当前被巡单位"), Arrays.asList(fails.get(0).get(0), fails.get(0).get(9)));

        JSONArray tasks = only(ok(get("/task/page")), "yearId", year).getJSONArray("taskList");
        assertEquals(1, tasks.size());
        JSONObject task = tasks.getJSONObject(0);
        // The imported task is ended (status 2), takes its start and end from the year, not from
        // the row, and carries the row's 6 found and 4 solved.
        assertEquals(Arrays.asList(company, "2", "2019-03-01", "2019-06-30", 6, 4), Arrays.asList(task.getStr("companyId"),
                task.getStr("status"), task.getStr("startTime"), task.getStr("endTime"), task.getInt("findProblemCount"), task.getInt("solvedProblemCount")));
        PatrolTaskResult result = patrolTaskResultService.getOne(new QueryWrapper<PatrolTaskResult>().eq("task_id", task.getStr("id")));
        assertEquals("2019-03-02 张三 李四 2019-05-01 王五", String.join(" ", result.getMobilizeTime(), result.getMobilizeLeader(),
                result.getPatrolMember(), result.getFeedBackTime(), result.getFeedBackLeader()));
        List<PatrolTaskSteps> steps = taskSteps(task.getStr("id"));
        // Every step of the imported task is ended and of type steps.
        assertTrue(steps.stream().allMatch(s -> s.getStatus() == 2 && "steps".equals(s.getType())));
        // Two of those steps belong to the stage newFlow made.
        assertEquals(2, steps.stream().filter(s -> stage.equals(s.getStageId())).count());
    }

    /** 列表中某字段等于给定值的唯一一项 */
    private static JSONObject only(JSONArray list, String field, String value) {
        // Fails with the field, value and whole list unless exactly one entry matches.
        List<JSONObject> found = list.stream().map(o -> (JSONObject) o).filter(o -> value.equals(o.getStr(field))).collect(Collectors.toList());
        assertEquals(1, found.size(), field + "=" + value + " in " + list);
        return found.get(0);
    }

    private static String counts(JSONObject o) {
        return o.getInt("findProblemCount") + "/" + o.getInt("solvedProblemCount");
    }

    private static String types(JSONObject o) {
        return o.getInt("firstCount") + "," + o.getInt("secondCount") + "," + o.getInt("thirdCount") + "," + o.getInt("fourthCount");
    }

    /** 整改报告：三行表头，每个问题等级一行 */
    private String report(int... types) {
        List<List<?>> rows = new ArrayList<>();
        for (int i = 0; i < types.length; i++) {
            // One row per level: row number, level, fixed text, problem name, measure and
            // deadline.
            rows.add(Arrays.asList(String.valueOf(i + 1), String.valueOf(types[i]), "聚焦", "问题" + i, "措施", "2030-01-01"));
        }
        return xlsx(Arrays.asList("整改报告", "问题"), REPORT_COLUMNS, rows.toArray(new List<?>[0]));
    }

    /** 巡察历史数据：两行表头 */
    private String history(List<?>... rows) {
        // One title row and the column header row, then the data rows.
        return xlsx(Arrays.asList("巡察历史数据"), Arrays.asList("被巡察单位", "巡察动员会时间", "动员会参会校领导", "巡察组组长、副组长",
                "上校党委会时间", "巡察反馈会时间", "反馈会参会校领导", "发现问题数(类)", "报告已整改问题数"), rows);
    }
}
