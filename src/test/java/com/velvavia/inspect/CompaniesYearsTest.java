/*
 * End-to-end tests of the company, company-leader, company import, round and year endpoints, each
 * building its own uniquely named data through the ApiTestBase helpers. When a test needs a task
 * in progress without running the task start flow, it sets the status directly in the database
 * through PatrolTaskService; problem status is set the same way through PatrolTaskProblemService.
 * Output capture lets one test check the operation log line written when a year is edited.
 */
package com.velvavia.inspect;

import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONObject;

import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.velvavia.inspect.pojos.dao.PatrolTask;
import com.velvavia.inspect.pojos.dao.PatrolTaskProblem;
import com.velvavia.inspect.services.PatrolTaskProblemService;
import com.velvavia.inspect.services.PatrolTaskService;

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

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * 单位、单位负责人、单位导入、轮次与年度
 */
@ExtendWith(OutputCaptureExtension.class)
class CompaniesYearsTest extends ApiTestBase {

    @Resource
    PatrolTaskService patrolTaskService;
    @Resource
    PatrolTaskProblemService patrolTaskProblemService;

    /**
     * The extra query is appended as given after an unpaged request.
     */
    private JSONArray companies(String query) {
        return ok(get("/company/list?pageSize=-1&" + query));
    }

    private JSONObject company(String id) {
        // Uses id=0, which, as companyListLeavesOutFirstThree… shows, leaves out company 2.
        return row(companies("id=0"), "id", id);
    }

    private JSONArray rounds() {
        return ok(get("/year/round/page?pageSize=-1"));
    }

    private JSONObject round(String id) {
        return row(rounds(), "id", id);
    }

    private JSONArray years(String keyword) {
        return ok(get("/year/page?pageSize=-1&keyword=" + keyword));
    }

    /** 把任务置为进行中(任务的启动流程不属本测试；没有步骤，用后删除) */
    private void start(String taskId) {
        // Sets status 1 without creating task steps, so each test that uses it deletes the task
        // again.
        patrolTaskService.update(new UpdateWrapper<PatrolTask>().eq("id", taskId).set("status", 1));
    }

    @Test
    void companiesEditListAndDelete() {
        String name = unique("单位");
        String id = newCompany(name, "简");
        // Saving a second company with the same name and no id is refused with code 500 and this
        // message.
        assertRefused(post("/company/edit", map("name", name)), 500, "有相同名称单位存在,请勿重复添加");
        ok(post("/company/edit", map("id", id, "name", name, "simpleName", "改")));
        JSONObject company = companies("keyword=" + name).getJSONObject(0);
        assertEquals("改", company.getStr("simpleName"));
        // A company whose task has not started reports taskCount 0.
        assertEquals(0, company.getInt("taskCount"));

        ok(post("/company/deleted", map("id", id)));
        assertEquals(0, companies("keyword=" + name).size());
        // Re-adding the deleted name succeeds, so the duplicate check does not count deleted
        // companies.
        ok(post("/company/edit", map("name", name)));
    }

    @Test
    void companyListLeavesOutFirstThreeForIdZeroAndShowsStartedTasksWithPatrolUsers() {
        String name = unique("单位");
        // Gives company 2 a unique name, so the keyword finds only that company in both queries
        // below.
        ok(post("/company/edit", map("id", "2", "name", name)));
        assertEquals(Collections.singletonList("2"), col(companies("keyword=" + name), "id"));
        assertEquals(0, companies("id=0&keyword=" + name).size());

        String companyId = newCompany(unique("单位"), "简");
        String taskId = newTask(newYear(unique("年"), newRound(unique("轮")), "2026-01-01", "2026-12-31"), companyId);
        String userId = newUser(unique("n"));
        // The userId is sent as an array, and the type 2 job with type patrol makes the user a
        // patrol-office task user.
        ok(post("/task/user/edit", map("taskId", taskId, "jobId", newJob(unique("job"), "2"), "userId", new String[]{userId}, "type", "patrol")));
        JSONObject company = company(companyId);
        assertEquals(0, company.getInt("taskCount"));
        // Before the task starts, it counts in neither taskCount nor list.
        assertTrue(company.isNull("list"));

        start(taskId);
        company = company(companyId);
        // Once the task is started, taskCount becomes 1 and list holds the task with its patrol
        // users.
        assertEquals(1, company.getInt("taskCount"));
        JSONObject task = company.getJSONArray("list").getJSONObject(0);
        assertEquals(taskId, task.getStr("id"));
        assertEquals(Collections.singletonList(userId), col(task.getJSONArray("userList"), "userId"));

        // Deletion is refused while a task references the company; once the task is deleted, it
        // goes through.
        assertRefused(post("/company/deleted", map("id", companyId)), 500, "已在任务中绑定,不允许删除,或者删除已绑定该单位的任务");
        ok(post("/task/del", map("id", taskId)));
        ok(post("/company/deleted", map("id", companyId)));
    }

    @Test
    void companyLeadersOneLinkPerJobPagedWithJobsAndDeleted() {
        String companyId = newCompany(unique("单位"), "简");
        String userId = newUser(unique("n"));
        String jobA = newJob(unique("job"), "3");
        String jobB = newJob(unique("job"), "3");
        // One request with two jobs gives a single leader row whose jobList holds both jobs, in
        // request order.
        ok(post("/company/user/add/job", map("userId", userId, "companyId", companyId, "jobId", new String[]{jobA, jobB})));
        JSONArray leaders = ok(get("/company/user/page?id=" + companyId));
        assertEquals(1, leaders.size());
        assertEquals(userId, leaders.getJSONObject(0).getStr("userId"));
        assertEquals(Arrays.asList(jobA, jobB), col(leaders.getJSONObject(0).getJSONArray("jobList"), "jobId"));

        ok(post("/company/user/deleted", map("userId", userId, "companyId", companyId)));
        assertEquals(0, ((JSONArray) ok(get("/company/user/page?id=" + companyId))).size());

        // 删除单位时其负责人也一并移除
        ok(post("/company/user/add/job", map("userId", userId, "companyId", companyId, "jobId", new String[]{jobA})));
        // Deleting the company also removes its leader links, which the page endpoint confirms.
        ok(post("/company/deleted", map("id", companyId)));
        assertEquals(0, ((JSONArray) ok(get("/company/user/page?id=" + companyId))).size());
    }

    @Test
    void importCompaniesSavesNewNamesAndFailsPresentOnes() {
        String taken = unique("单位");
        newCompany(taken, "简");
        String fresh = unique("单位");
        // Three rows: one new name, one taken name, and the taken name with a space inserted after
        // its first two characters. The third row's failure comes back as taken itself, so the
        // import removes the space before comparing.
        JSONObject log = importLog(ok(post("/import/company", map("file", companiesFile(Arrays.asList(fresh, "新"), Arrays.asList(taken, "旧"),
                Arrays.asList(taken.substring(0, 2) + " " + taken.substring(2), "空格"))))));
        assertEquals(3, log.getInt("total"));
        assertEquals(1, log.getInt("success"));
        assertEquals("新", companies("keyword=" + fresh).getJSONObject(0).getStr("simpleName"));
        List<Map<Integer, String>> fails = failRows(log);
        assertEquals(Arrays.asList(taken, taken), fails.stream().map(r -> r.get(0)).collect(Collectors.toList()));
        // Column 2 of a fail row holds the reason, after the name and the short name.
        assertEquals("有相同名称的被巡单位存在", fails.get(0).get(2));

        // A file whose only row is a duplicate still produces an import record, with 0 successes.
        String none = ok(post("/import/company", map("file", companiesFile(Arrays.asList(taken, "旧")))));
        assertEquals(0, importLog(none).getInt("success"));
    }

    @Test
    void roundsPagedWithPatrolledCompaniesAndDeleteRefusedWhileAYearUsesIt() {
        String roundId = newRound(unique("轮"));
        String done = newCompany(unique("单位"), "简");
        String todo = newCompany(unique("单位"), "简");
        String yearId = newYear(unique("年"), roundId, "2026-01-01", "2026-12-31");
        String taskId = newTask(yearId, done);
        newTask(yearId, todo);
        start(taskId);
        JSONObject round = round(roundId);
        assertEquals(Collections.singletonList(done), col(round.getJSONArray("patrolled"), "id"));
        List<String> unPatrolled = col(round.getJSONArray("unPatrolled"), "id");
        assertTrue(unPatrolled.contains(todo) && !unPatrolled.contains(done) && !unPatrolled.contains("2"), unPatrolled.toString());

        ok(post("/year/round/edit", map("id", roundId, "name", "改名" + roundId)));
        assertEquals("改名" + roundId, round(roundId).getStr("name"));
        // Deletion is refused while a year uses the round. Only the started task is deleted
        // afterwards.
        assertRefused(post("/year/round/del", map("id", roundId)), 500, "存在绑定轮次的年份,请先删除年份");
        ok(post("/task/del", map("id", taskId)));
    }

    @Test
    void yearsEditLoggedPagedWithProblemCountsAndDeleteRefusedWhileATaskUsesIt(CapturedOutput output) {
        String roundName = unique("轮");
        String name = unique("年");
        String yearId = newYear(name, newRound(roundName), "2026-01-01", "2026-12-31");
        // Editing the year writes this operation log line to stdout, where CapturedOutput reads
        // it; the operator is the admin.
        assertTrue(output.getOut().contains("操作日志 operator=管理员 title=巡查年份管理 subject=巡查年份编辑"));
        // Searching by the round's name finds the year, so the year keyword also matches round
        // names.
        assertEquals(Collections.singletonList(yearId), col(years(roundName), "id"));
        assertEquals(roundName, years(name).getJSONObject(0).getStr("yearRoundName"));

        String taskId = newTask(yearId, newCompany(unique("单位"), "简"));
        ok(post("/task/problem/edit", map("taskId", taskId, "content", "问题一")));
        ok(post("/task/problem/edit", map("taskId", taskId, "content", "问题二")));
        // Sets one problem's status to 1 directly, since the edit endpoint is not used to change
        // status here.
        patrolTaskProblemService.update(new UpdateWrapper<PatrolTaskProblem>().eq("task_id", taskId).eq("content", "问题二").set("status", 1));
        JSONObject year = years(name).getJSONObject(0);
        // findProblemCount counts both problems, while solvedProblemCount counts only the one with
        // status 1.
        assertEquals(2, year.getInt("findProblemCount"));
        assertEquals(1, year.getInt("solvedProblemCount"));

        // Deletion is refused while a task uses the year, and succeeds once that task is deleted.
        assertRefused(post("/year/del", map("id", yearId)), 500, "存在绑定的任务,如想删除请先删除对应的任务");
        ok(post("/task/del", map("id", taskId)));
        ok(post("/year/del", map("id", yearId)));
        assertEquals(0, years(name).size());
    }

    /** 导入用的 Excel：第一行标题，第二行表头 */
    private String companiesFile(List<?>... rows) {
        // One title row, 被巡单位, above the column names 单位名称 and 单位简称.
        return xlsx(Arrays.asList("被巡单位"), Arrays.asList("单位名称", "单位简称"), rows);
    }
}
