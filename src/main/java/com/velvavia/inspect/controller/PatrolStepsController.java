/*
 * Manages steps, their file templates, user authorizations and reminder settings under /steps.
 * Most endpoints pass through to PatrolStepsService or PatrolStepsWarnService. Deletions are done
 * here as soft deletes, which set is_deleted from 0 to 1 through MyBatis-Plus UpdateWrappers.
 * Deleting a step also soft-deletes every live template whose steps_id points to it. Template
 * download resolves a stored path to a file through UtilService and streams it. The template
 * service is reached both through its own field and through PatrolStepsService's getter.
 */
package com.velvavia.inspect.controller;

import cn.hutool.core.lang.Validator;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.velvavia.core.pojos.dao.CoreConfigEnum;
import com.velvavia.core.pojos.dto.IdDTO;
import com.velvavia.inspect.pojos.dao.PatrolSteps;
import com.velvavia.inspect.pojos.dao.PatrolStepsTemplate;
import com.velvavia.inspect.pojos.dao.PatrolStepsWarn;
import com.velvavia.inspect.pojos.dto.JobCompanyTypeIdDTO;
import com.velvavia.inspect.pojos.dto.RemindDTO;
import com.velvavia.inspect.pojos.dto.StepsDTO;
import com.velvavia.inspect.pojos.dto.StepsFileDTO;
import com.velvavia.inspect.pojos.dto.StepsUserDTO;
import com.velvavia.inspect.pojos.vo.RemindVo;
import com.velvavia.inspect.pojos.vo.StepsVo;
import com.velvavia.inspect.services.PatrolStepsService;
import com.velvavia.inspect.services.PatrolStepsTemplateService;
import com.velvavia.inspect.services.PatrolStepsWarnService;
import com.velvavia.inspect.services.UtilService;
import com.velvavia.util.pojos.ApiResp;

import io.swagger.annotations.Api;

import java.io.File;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 步骤管理
 */
@RestController
@RequestMapping("/steps")
@Api("步骤管理")
public class PatrolStepsController {
    /**
     * Main steps service; it also exposes the template and steps-user services through getters.
     */
    @Resource
    PatrolStepsService patrolStepsService;
    /**
     * Used directly only for the template lookup in download.
     */
    @Resource
    PatrolStepsTemplateService patrolStepsTemplateService;
    /**
     * Resolves stored paths to files and writes downloads to the response.
     */
    @Resource
    UtilService utilService;
    /**
     * Owns reminder rows; used for editing, listing and deleting them.
     */
    @Resource
    PatrolStepsWarnService patrolStepsWarnService;

    @GetMapping("/list")
    public ApiResp<List<StepsVo>> stepsList(IdDTO dto) {
        // Returns the step list for the given id unpaged.
        return ApiResp.respOK(patrolStepsService.stepsList(dto));
    }

    /**
     * 编辑步骤
     *
     * @param dto
     * @return
     */
    @PostMapping("/edit")
    public ApiResp<String> stepsEdit(@RequestBody @Valid StepsDTO dto) {
        // Validated step data is handed to the service whole.
        patrolStepsService.stepsEdit(dto);
        return ApiResp.respOK("");
    }

    /**
     * 删除步骤和模版
     *
     * @param dto
     * @return
     */
    @PostMapping("/deleted")
    public ApiResp<String> stepsDeleted(@RequestBody @Valid IdDTO dto) {

        // Soft delete: the condition is_deleted = 0 limits the update to live rows, so repeating
        // the call on a deleted step changes nothing.
        patrolStepsService.update(new UpdateWrapper<PatrolSteps>()
                .eq("is_deleted", 0)
                .eq("id", dto.getId())
                .set("is_deleted", 1));
        // Templates are matched by steps_id, not id, so all live templates of the step are hidden
        // along with it. The row counts of both updates are ignored, and the reply is the same
        // even when nothing matched.
        patrolStepsService.getPatrolStepsTemplateService().update(new UpdateWrapper<PatrolStepsTemplate>()
                .eq("is_deleted", 0)
                .eq("steps_id", dto.getId())
                .set("is_deleted", 1));
        return ApiResp.respOK("");
    }

    @GetMapping("/download")
    public ApiResp<String> download(String id, HttpServletResponse response) {
        // getById yields null for an unknown id, and validateNotNull turns that into an error with
        // the message 模版不存在 before any file access.
        PatrolStepsTemplate byId = patrolStepsTemplateService.getById(id);
        Validator.validateNotNull(byId, "模版不存在");
        // The stored path becomes a File through UtilService, and the template's name is passed
        // separately as the download name.
        File file = utilService.getFile(byId.getPath());
        utilService.download(response, file, byId.getName());
        // The file content goes out through response inside download; this return value follows
        // the usual ApiResp shape.
        return ApiResp.respOK("");
    }

    @PostMapping("/template/deleted")
    public ApiResp<String> templateDeleted(@RequestBody @Valid IdDTO dto) {
        // Removes one template by its own id, again only if it is still live; the owning step is
        // left untouched.
        patrolStepsService.getPatrolStepsTemplateService().update(new UpdateWrapper<PatrolStepsTemplate>()
                .eq("is_deleted", 0)
                .eq("id", dto.getId())
                .set("is_deleted", 1));

        return ApiResp.respOK("");
    }

    @PostMapping("/template/edit")
    public ApiResp<String> templateEdit(@RequestBody @Valid StepsFileDTO dto) {
        // Template edits go through PatrolStepsService rather than the template service field.
        patrolStepsService.editTemplate(dto);
        return ApiResp.respOK("");
    }

    /**
     * 步骤授权
     *
     * @param dto
     * @return
     */
    @PostMapping("/power/add")
    public ApiResp<String> stepUser(@RequestBody @Valid StepsUserDTO dto) {
        // Granting goes through PatrolStepsService, while revoking below calls the steps-user
        // service directly.
        patrolStepsService.authorize(dto);
        return ApiResp.respOK("");
    }

    /**
     * 删除授权
     *
     * @param dto
     * @return
     */
    @PostMapping("/power/deleted")
    public ApiResp<String> stepUserDeleted(@RequestBody @Valid JobCompanyTypeIdDTO dto) {
        // JobCompanyTypeIdDTO carries the keys the steps-user service uses to find the grant to
        // remove.
        patrolStepsService.getPatrolStepsUserService().stepUserDeleted(dto);
        return ApiResp.respOK("");
    }

    /**
     * 配置提醒时间
     *
     * @param dto
     * @return
     */
    @PostMapping("/edit/remind")
    public ApiResp<String> editRemind(@RequestBody RemindDTO dto) {
        // This body is not annotated @Valid, so RemindDTO constraints are not checked before the
        // service call.
        patrolStepsWarnService.editRemind(dto);
        return ApiResp.respOK("");
    }

    /**
     * 提醒配置列表
     *
     * @param stepsId
     * @return
     */
    @GetMapping("/warn/list")
    public ApiResp<List<RemindVo>> getWarnList(String stepsId) {
        // The conditions use the psw alias, so they only apply if the custom mapper's SQL aliases
        // the warn table as psw. Only live warn rows of the given step are returned.
        List<RemindVo> list = patrolStepsWarnService.getBaseMapper().getRemindList(new QueryWrapper<PatrolStepsWarn>()
                .eq("psw.is_deleted", 0)
                .eq("psw.steps_id", stepsId));
        return ApiResp.respOK(list);
    }

    /**
     * 查询提醒类别
     *
     * @return
     */
    @GetMapping("/warn/type")
    public ApiResp<List<CoreConfigEnum>> getRemindTypeList() {
        // Reminder types come as core config enum entries supplied by PatrolStepsService.
        List<CoreConfigEnum> remindTypeList = patrolStepsService.getRemindTypeList();
        return ApiResp.respOK(remindTypeList);
    }

    /**
     * 删除提醒配置
     *
     * @param dto
     * @return
     */
    @PostMapping("/warn/deleted")
    public ApiResp<String> remindDeleted(@RequestBody @Valid IdDTO dto) {
        // Soft-deletes one reminder with the same live-row guard as the other deletions.
        patrolStepsWarnService.update(new UpdateWrapper<PatrolStepsWarn>()
                .eq("is_deleted", 0)
                .eq("id", dto.getId())
                .set("is_deleted", 1));
        return ApiResp.respOK("");
    }
}
