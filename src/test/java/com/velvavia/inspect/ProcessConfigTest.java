/*
 * Exercises the patrol process configuration endpoints end to end: stages, the processes inside a
 * stage, the steps inside a process, step templates, step authorizations and step reminders. Each
 * test creates its own stage with a random sort from freeSort and unique names, so it does not
 * depend on rows left by other tests. Parents must exist first: a stage before its processes, a
 * process before its steps, and a step before its templates, authorizations and reminders. The
 * helpers stages, steps and newStep wrap the list and edit calls, and the tests then check
 * ordering, uniqueness of sort numbers and cascading deletes through those lists.
 */
package com.velvavia.inspect;

import cn.hutool.core.util.RandomUtil;
import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONObject;

import com.velvavia.inspect.services.PatrolStepsTemplateService;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * 巡察流程配置：阶段、流程、步骤、模版、步骤授权与提醒
 */
class ProcessConfigTest extends ApiTestBase {

    /**
     * Used to read a template row straight from the database after its step is deleted, because
     * the step list no longer shows it.
     */
    @Resource
    PatrolStepsTemplateService patrolStepsTemplateService;

    /** 不与其他阶段相撞的序号 */
    private static int freeSort() {
        // Stage sorts must be unique across all stages, so a random value in [1000, 1,000,000,000)
        // makes a clash with existing stages unlikely; tests also use sort + 1, and the largest
        // draw 999,999,999 plus one still fits in an int.
        return RandomUtil.randomInt(1000, 1_000_000_000);
    }

    private JSONArray stages() {
        // Each stage in this list carries its processes under processVoList, which the tests read
        // for process order and names.
        return ok(get("/process/stage/list"));
    }

    private JSONArray steps(String processId) {
        // Each step in this list carries its templates under stepsTemplateVos and its
        // authorizations under stepsUserVo.
        return ok(get("/steps/list?id=" + processId));
    }

    private String newStep(String processId, String name, int sort) {
        // The edit call does not give back the new id, so the step is found again by name in its
        // process's list; callers pass names from unique so the lookup hits this step.
        ok(post("/steps/edit", map("processId", processId, "name", name, "sort", sort, "type", 1)));
        return row(steps(processId), "name", name).getStr("id");
    }

    @Test
    void stagesAndProcessesEditedAndListedBySortWithUniqueSortNumbers() {
        // The later stage is created first with sort + 1, so the list order can only come from the
        // sort numbers, not from insertion order.
        int sort = freeSort();
        String later = newStage(unique("阶段"), sort + 1);
        String first = newStage(unique("阶段"), sort);
        // Reusing a taken stage sort is refused with code 500 and the duplicate-sort message.
        assertRefused(post("/process/stage/edit", map("name", unique("阶段"), "sort", sort)), 500, "当前序号已存在");
        // Saving a stage with its own current sort is accepted, so the uniqueness check leaves out
        // the stage being edited.
        ok(post("/process/stage/edit", map("id", first, "name", "改名" + first, "sort", sort)));
        String p2 = newProcess(first, unique("流程"), 2);
        String p1 = newProcess(first, unique("流程"), 1);
        // Sort 2 is already held by p2 in this stage, so a new process with it is refused.
        assertRefused(post("/process/edit", map("stageId", first, "name", unique("流程"), "sort", 2)), 500, "当前序号已存在");
        // The same sort 2 under a different stage is accepted: process sorts are unique only
        // within their stage.
        newProcess(later, unique("流程"), 2);
        ok(post("/process/edit", map("id", p1, "stageId", first, "name", "改名" + p1, "sort", 1)));

        JSONArray stages = stages();
        List<String> ids = col(stages, "id");
        // Consecutive sorts and the uniqueness rule mean no stage can fall between these two, so
        // later must sit right after first.
        assertEquals(ids.indexOf(first) + 1, ids.indexOf(later));
        JSONObject stage = row(stages, "id", first);
        assertEquals("改名" + first, stage.getStr("name"));
        // Processes come back by sort, p1 (1) before p2 (2), even though p2 was created first.
        assertEquals(Arrays.asList(p1, p2), col(stage.getJSONArray("processVoList"), "id"));
        assertEquals("改名" + p1, stage.getJSONArray("processVoList").getJSONObject(0).getStr("name"));
    }

    @Test
    void deletingStageOrProcessTakesItsProcessesAndSteps() {
        String stageId = newStage(unique("阶段"), freeSort());
        String kept = newProcess(stageId, unique("流程"), 1);
        String dropped = newProcess(stageId, unique("流程"), 2);
        newStep(kept, unique("步骤"), 1);
        newStep(dropped, unique("步骤"), 1);

        // Deleting one process removes its steps while the stage keeps its other process.
        ok(post("/process/deleted", map("id", dropped)));
        assertEquals(Collections.singletonList(kept), col(row(stages(), "id", stageId).getJSONArray("processVoList"), "id"));
        assertEquals(0, steps(dropped).size());

        // Deleting the stage also takes the remaining process and that process's steps.
        ok(post("/process/stage/deleted", map("id", stageId)));
        assertTrue(row(stages(), "id", stageId) == null);
        assertEquals(0, steps(kept).size());
    }

    @Test
    void stepsUniqueSortListedWithTemplatesAndAuthorizationsDeletedWithTemplates() {
        String stageId = newStage(unique("阶段"), freeSort());
        String processId = newProcess(stageId, unique("流程"), 1);
        String second = newStep(processId, unique("步骤"), 2);
        String first = newStep(processId, unique("步骤"), 1);
        // Sort 2 is held by the step second; the different type 0 does not help, so step sorts are
        // unique per process whatever the type.
        assertRefused(post("/steps/edit", map("processId", processId, "name", "x", "sort", 2, "type", 0)), 500, "当前序号已存在");
        // A step with sort 2 in a sibling process is accepted.
        newStep(newProcess(stageId, unique("流程"), 2), unique("步骤"), 2);
        String path = upload("模版".getBytes(StandardCharsets.UTF_8), "txt");
        ok(post("/steps/template/edit", map("stepsId", first, "name", "模版", "path", path)));
        String job = newJob(unique("job"), "1");
        // jobType 1 with two rights in one comma list gives this job one authorization row on the
        // first step.
        ok(post("/steps/power/add", map("stepsId", first, "jobIds", job, "jobType", "1", "types", "upload,view")));

        JSONArray steps = steps(processId);
        // Steps are listed by sort, so first (1) comes before second (2) even though second was
        // created first.
        assertEquals(Arrays.asList(first, second), col(steps, "id"));
        JSONObject step = steps.getJSONObject(0);
        assertEquals(Collections.singletonList("模版"), col(step.getJSONArray("stepsTemplateVos"), "name"));
        assertEquals(Collections.singletonList(job), col(step.getJSONArray("stepsUserVo"), "jobId"));

        // The template id is read before the step is deleted, because afterwards the step and its
        // templates leave the list.
        String templateId = step.getJSONArray("stepsTemplateVos").getJSONObject(0).getStr("id");
        ok(post("/steps/deleted", map("id", first)));
        assertEquals(Collections.singletonList(second), col(steps(processId), "id"));
        // The template row still exists after its step is deleted, marked with isDeleted 1.
        assertEquals(1, patrolStepsTemplateService.getById(templateId).getIsDeleted());
    }

    @Test
    void templatesEditedDownloadedUnderTheirNameAndDeleted() {
        String stageId = newStage(unique("阶段"), freeSort());
        String processId = newProcess(stageId, unique("流程"), 1);
        String stepId = newStep(processId, unique("步骤"), 1);
        byte[] content = "模版内容".getBytes(StandardCharsets.UTF_8);
        ok(post("/steps/template/edit", map("stepsId", stepId, "name", "整改模版", "path", upload(content, "txt"))));
        String templateId = steps(processId).getJSONObject(0).getJSONArray("stepsTemplateVos").getJSONObject(0).getStr("id");

        // Without a token the download is refused with code 103.
        assertRefused(call(HttpMethod.GET, "/steps/download?id=" + templateId, null, null), 103, "请先登录");
        HttpHeaders headers = new HttpHeaders();
        headers.set("token", token());
        // The file body is raw bytes rather than a JSON reply, so this call goes through
        // rest.exchange and passes the token in the token header itself.
        ResponseEntity<byte[]> file = rest.exchange("/steps/download?id=" + templateId, HttpMethod.GET, new HttpEntity<>(headers), byte[].class);
        assertArrayEquals(content, file.getBody());
        // The download name is the template name plus the uploaded file's extension, URL-encoded
        // in UTF-8, for example the template name followed by .txt.
        assertEquals("attachment;filename=" + URLEncoder.encode("整改模版.txt", StandardCharsets.UTF_8), file.getHeaders().getFirst("Content-Disposition"));

        ok(post("/steps/template/deleted", map("id", templateId)));
        assertEquals(0, steps(processId).getJSONObject(0).getJSONArray("stepsTemplateVos").size());
    }

    @Test
    void authorizationOneRowPerJobAndTypeReplacesTheJobsRowsAndIsDeleted() {
        String stageId = newStage(unique("阶段"), freeSort());
        String processId = newProcess(stageId, unique("流程"), 1);
        String stepId = newStep(processId, unique("步骤"), 1);
        String a = newJob(unique("job"), "1");
        String b = newJob(unique("job"), "1");
        // Two jobs in one call give two rows, each holding both rights.
        ok(post("/steps/power/add", map("stepsId", stepId, "jobIds", a + "," + b, "jobType", "1", "types", "upload,view")));
        // A second add for job a replaces a's rights with check and leaves b's row alone.
        ok(post("/steps/power/add", map("stepsId", stepId, "jobIds", a, "jobType", "1", "types", "check")));
        JSONArray powers = steps(processId).getJSONObject(0).getJSONArray("stepsUserVo");
        assertEquals(2, powers.size());
        assertEquals("check", row(powers, "jobId", a).getStr("types"));
        // The stored order of b's rights is not asserted, so they are split and sorted before
        // comparing.
        assertEquals(Arrays.asList("upload", "view"), Arrays.stream(row(powers, "jobId", b).getStr("types").split(",")).sorted().collect(Collectors.toList()));
        // The test expects jobType 1 to be shown with this type name.
        assertEquals("巡察组", row(powers, "jobId", b).getStr("jobTypeName"));

        // An authorization is deleted by step, job and job type together.
        ok(post("/steps/power/deleted", map("stepsId", stepId, "jobId", b, "jobTypeId", "1")));
        assertEquals(Collections.singletonList(a), col(steps(processId).getJSONObject(0).getJSONArray("stepsUserVo"), "jobId"));
        // An empty rights list is refused with code 400.
        assertRefused(post("/steps/power/add", map("stepsId", stepId, "jobIds", a, "jobType", "1", "types", "")), 400, "请输入权限类型");
    }

    @Test
    void remindersOnePerJobAndTypeReplacedListedAndDeleted() {
        // The reminder type list holds exactly the ids 11, 12 and 13, in that order.
        assertEquals(Arrays.asList("11", "12", "13"), col(ok(get("/steps/warn/type")), "id"));
        String stageId = newStage(unique("阶段"), freeSort());
        String stepId = newStep(newProcess(stageId, unique("流程"), 1), unique("步骤"), 1);
        String a = newJob(unique("job"), "1");
        String b = newJob(unique("job"), "1");
        // Jobs a and b each get a type 11 reminder three days ahead.
        ok(post("/steps/edit/remind", map("stepsId", stepId, "jobIds", a + "," + b, "type", 11, "triggerDays", 3, "timeType", 0)));
        // Job a's type 11 reminder is replaced, now five days, not added as a second row.
        ok(post("/steps/edit/remind", map("stepsId", stepId, "jobIds", a, "type", 11, "triggerDays", 5, "timeType", 1)));
        // Type 12 is a different type, so job a gets a second reminder row.
        ok(post("/steps/edit/remind", map("stepsId", stepId, "jobIds", a, "type", 12, "triggerDays", 7, "timeType", 1)));
        JSONArray warns = ok(get("/steps/warn/list?stepsId=" + stepId));
        // Three rows result: a with 11, a with 12 and b with 11.
        assertEquals(3, warns.size());
        // Each of job a's reminders becomes type:days and the strings are sorted, so the list
        // order does not matter.
        List<String> aDays = warns.stream().map(r -> (JSONObject) r).filter(r -> a.equals(r.getStr("jobId")))
                .map(r -> r.getStr("type") + ":" + r.getStr("triggerDays")).sorted().collect(Collectors.toList());
        assertEquals(Arrays.asList("11:5", "12:7"), aDays);
        JSONObject bWarn = row(warns, "jobId", b);
        // The test expects type 11 to be shown with this reminder type name.
        assertEquals("按自然日提醒", bWarn.getStr("typeName"));

        ok(post("/steps/warn/deleted", map("id", bWarn.getStr("id"))));
        // After b's only reminder is deleted only job a remains; distinct folds a's two rows into
        // one id.
        assertEquals(Collections.singletonList(a), col(ok(get("/steps/warn/list?stepsId=" + stepId)), "jobId").stream().distinct().collect(Collectors.toList()));
    }
}
