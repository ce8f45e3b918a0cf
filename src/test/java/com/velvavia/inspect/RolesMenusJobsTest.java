/*
 * Tests the admin endpoints for menus, roles, the menus linked to a role, the users put in patrol
 * or leader roles, job type links and jobs. Each test makes its own records with unique names and
 * looks them up again by name or keyword. Two tests sleep just over a second between creations so
 * the two records get distinct creation times for the newest-first lists to tell apart. The
 * role-menu test signs in as a new user to read that user's menus, and a finally block takes the
 * user out of the leader role again.
 */
package com.velvavia.inspect;

import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONObject;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * 角色、菜单、职位与职位类型：菜单、角色、角色菜单、角色用户、职位类型、职位、职位人员
 */
class RolesMenusJobsTest extends ApiTestBase {

    private String newMenu(String name, int sort) {
        // The path is built from the name; the id is found again by the unique name in the full
        // menu list.
        ok(post("/menu/edit", map("name", name, "path", "/" + name, "sort", sort)));
        return row(ok(get("/menu/list")), "name", name).getStr("id");
    }

    @Test
    void menusAddEditListNewestFirstDelete() throws InterruptedException {
        String older = newMenu(unique("menu"), 1);
        Thread.sleep(1100);
        String newer = newMenu(unique("menu"), 2);
        // Editing the older menu must not move it ahead, so the list is not ordered by the time a
        // row was last changed.
        ok(post("/menu/edit", map("id", older, "name", "改名", "path", "/p", "sort", 3)));
        JSONArray list = ok(get("/menu/list"));
        List<String> ids = col(list, "id");
        assertTrue(ids.indexOf(newer) < ids.indexOf(older));
        assertEquals("改名", row(list, "id", older).getStr("name"));

        ok(post("/menu/del", map("id", newer)));
        assertFalse(col(ok(get("/menu/list")), "id").contains(newer));
        // A menu without a sort is refused with code 400.
        assertRefused(post("/menu/edit", map("name", "x", "path", "/x")), 400, "请输入排序");
    }

    @Test
    void rolesKeywordPagingNewestFirstEditDelete() throws InterruptedException {
        String kw = unique("role");
        ok(post("/menu/roles/edit", map("name", kw + "a")));
        Thread.sleep(1100);
        ok(post("/menu/roles/edit", map("name", kw + "b")));
        // With pageSize 1 the reply still gives total 2, and its one row is the newest role.
        JSONObject page = get("/menu/roles/list?page=1&pageSize=1&keyword=" + kw);
        assertEquals(2, page.getInt("total"));
        JSONObject newest = page.getJSONArray("data").getJSONObject(0);
        assertEquals(kw + "b", newest.getStr("name"));

        ok(post("/menu/roles/edit", map("id", newest.getStr("id"), "name", kw + "c")));
        // Without paging parameters the reply data is a plain array, hence the cast; with them it
        // is an object holding total and data.
        assertEquals(kw + "c", ((JSONArray) ok(get("/menu/roles/list?keyword=" + kw + "c"))).getJSONObject(0).getStr("name"));
        ok(post("/menu/roles/del", map("id", newest.getStr("id"))));
        // Only the role ending in a is left under the keyword after the renamed one is deleted.
        assertEquals(1, get("/menu/roles/list?keyword=" + kw).getInt("total"));
        // A name of only a space is refused like an empty one.
        assertRefused(post("/menu/roles/edit", map("name", " ")), 400, "请输入角色名称");
    }

    @Test
    void roleMenusReplacedThenListedBySortForSignedInUser() {
        String m3 = newMenu(unique("menu"), 3);
        String m1 = newMenu(unique("menu"), 1);
        String no = unique("n");
        String userId = newUser(no);
        // The new user is added to the leader role; the test then expects the user's signed-in
        // menu list to be role 3's menus.
        ok(post("/menu/roles/user/leader/edit", map("userIds", new String[]{userId})));
        try {
            // This first menu set is replaced by the next edit and must not show up in the list.
            ok(post("/menu/related/edit", map("rolesId", "3", "menuIds", new String[]{newMenu(unique("menu"), 2)})));
            String gone = unique("menu");
            // The list holds an id that is no menu and m3 twice; the expected result m1, m3,
            // unknown shows duplicates folded, real menus ordered by sort (1 before 3) and the
            // unknown one last.
            ok(post("/menu/related/edit", map("rolesId", "3", "menuIds", new String[]{m3, gone, m1, m3})));
            // A real login with captcha gives the token for calls as this user.
            String userToken = login(no, INIT_PASSWORD, captcha()).getStr("data");
            JSONArray menus = ok(call(HttpMethod.GET, "/menu/related/list", null, userToken));
            assertEquals(Arrays.asList(m1, m3, gone), col(menus, "menuId"));

            ok(post("/menu/related/del", map("id", menus.getJSONObject(0).getStr("id"))));
            // Deleting one link by its own id leaves two of the three.
            assertEquals(2, ((JSONArray) ok(call(HttpMethod.GET, "/menu/related/list", null, userToken))).size());
        } finally {
            // The user is taken out of the leader role whether or not the checks passed; this
            // reply is not checked.
            post("/menu/roles/user/leader/del", map("id", userId));
        }
    }

    @Test
    void roleUsersPatrolAndLeaderAddOnceListDelete() {
        // The same checks run against the patrol role users and the leader role users.
        for (String base : new String[]{"/menu/roles/user", "/menu/roles/user/leader"}) {
            String no = unique("n");
            String userId = newUser(no);
            // A duplicate id in one call and a repeated call still leave one entry for the user.
            ok(post(base + "/edit", map("userIds", new String[]{userId, userId})));
            ok(post(base + "/edit", map("userIds", new String[]{userId})));
            JSONObject list = get(base + "/list?keyword=" + no);
            assertEquals(1, list.getInt("total"), base);
            assertEquals(userId, list.getJSONArray("data").getJSONObject(0).getStr("id"));

            // Role users are removed by user id, not by a link id.
            ok(post(base + "/del", map("id", userId)));
            assertEquals(0, get(base + "/list?keyword=" + no).getInt("total"), base);
        }
    }

    @Test
    void jobTypesEnumsAndLinksFilteredByCommaList() {
        List<String> enums = col(ok(get("/jobs/types")), "id");
        // The job type list holds types 1 to 4 and not 11, the reminder type id used elsewhere.
        assertTrue(enums.containsAll(List.of("1", "2", "3", "4")) && !enums.contains("11"), enums.toString());

        String name = unique("job");
        // The job is made with type 3 and then linked to type 1, so it holds two links.
        String jobId = newJob(name, "3");
        ok(post("/jobs/type/edit", map("jobId", jobId, "type", "1")));
        // The type filter is a comma list; the blank entry is skipped and types 1 and 3 both
        // match, giving two links for this job.
        List<JSONObject> links = ((JSONArray) ok(get("/jobs/type/list?type=1, ,3"))).stream().map(r -> (JSONObject) r)
                .filter(r -> jobId.equals(r.getStr("jobId"))).collect(Collectors.toList());
        assertEquals(2, links.size());
        JSONObject link = links.stream().filter(r -> "1".equals(r.getStr("type"))).findFirst().get();
        assertEquals("巡察组", link.getStr("enumName"));
        assertEquals(name, link.getStr("jobName"));
        assertFalse(col(ok(get("/jobs/type/list?type=2")), "jobId").contains(jobId));

        ok(post("/jobs/type/del", map("id", link.getStr("id"))));
        assertFalse(col(ok(get("/jobs/type/list?type=1")), "jobId").contains(jobId));
        // The job is deleted so it does not stay in later lists.
        ok(post("/jobs/job/del", map("id", jobId)));
    }

    @Test
    void jobsWithOneTypeListedPcExcludesLeadersDeleteDropsLinks() {
        String name = unique("job");
        String jobId = newJob(name, "4");
        String leaderJob = newJob(unique("job"), "4");
        // Editing to type 2 leaves the job with one type: the page reports 2, not its earlier 4.
        ok(post("/jobs/job/edit", map("id", jobId, "name", name, "level", 2, "type", "2")));
        JSONObject job = ((JSONArray) ok(get("/jobs/job/page?keyword=" + name))).getJSONObject(0);
        assertEquals("2", job.getStr("type"));
        assertEquals("巡察办", job.getStr("typeName"));

        List<String> pc = col(ok(get("/pc/index/job/list")), "id");
        // The job still holding type 4 is left out of the PC job list, while the one moved to type
        // 2 is in it.
        assertTrue(pc.contains(jobId) && !pc.contains(leaderJob));

        ok(post("/jobs/job/del", map("id", jobId)));
        ok(post("/jobs/job/del", map("id", leaderJob)));
        assertEquals(0, ((JSONArray) ok(get("/jobs/job/page?keyword=" + name))).size());
        // Deleting a job also drops its type links.
        assertFalse(col(ok(get("/jobs/type/list")), "jobId").contains(jobId));
        // A job without a type is refused with code 400.
        assertRefused(post("/jobs/job/edit", map("name", name)), 400, "请选择职位类型");
    }
}
