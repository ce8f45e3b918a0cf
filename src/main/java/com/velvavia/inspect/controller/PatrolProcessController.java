/*
 * Maintains stages and processes under /process. Stage listing, editing and deletion go to
 * PatrolStageService, and process editing and deletion go to PatrolProcessService. The controller
 * only binds and validates requests and wraps results in ApiResp. Stage routes sit under /stage,
 * while process routes sit directly under /process.
 */
package com.velvavia.inspect.controller;

import com.velvavia.core.pojos.dto.IdDTO;
import com.velvavia.inspect.pojos.dto.PatrolProcessDTO;
import com.velvavia.inspect.pojos.dto.PatrolStageDTO;
import com.velvavia.inspect.pojos.vo.StageVo;
import com.velvavia.inspect.services.PatrolProcessService;
import com.velvavia.inspect.services.PatrolStageService;
import com.velvavia.util.pojos.ApiResp;

import io.swagger.annotations.Api;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 阶段流程管理
 */
@RestController
@RequestMapping("/process")
@Api("阶段流程管理")
public class PatrolProcessController {
    @Resource
    PatrolStageService patrolStageService;
    /**
     * Serves the process edit and delete endpoints.
     */
    @Resource
    PatrolProcessService patrolProcessService;

    /**
     * 阶段列表
     *
     * @return
     */
    @GetMapping("/stage/list")
    public ApiResp<List<StageVo>> stageList() {
        // The list is not paged: the whole result from the service is returned in one response.
        return ApiResp.respOK(patrolStageService.stageList());
    }

    /**
     * 删除阶段
     *
     * @param dto
     * @return
     */
    @PostMapping("/stage/deleted")
    public ApiResp<String> stageDeleted(@RequestBody @Valid IdDTO dto) {
        // Only the id is sent; any checks or cascading before deletion are decided in the service.
        patrolStageService.deletedStage(dto);
        return ApiResp.respOK("");
    }

    /**
     * 编辑阶段
     *
     * @param dto
     * @return
     */
    @PostMapping("/stage/edit")
    public ApiResp<String> stageEdit(@RequestBody @Valid PatrolStageDTO dto) {
        // The validated stage DTO is passed whole, and the reply is an empty string.
        patrolStageService.editStage(dto);
        return ApiResp.respOK("");
    }

    /**
     * 编辑流程
     *
     * @param dto
     * @return
     */
    @PostMapping("/edit")
    public ApiResp<String> processEdit(@RequestBody @Valid PatrolProcessDTO dto) {
        // Same pattern for processes: a validated DTO goes in and an empty string comes out.
        patrolProcessService.editProcess(dto);
        return ApiResp.respOK("");
    }

    /**
     * 删除流程
     *
     * @param dto
     * @return
     */
    @PostMapping("/deleted")
    public ApiResp<String> processDeleted(@RequestBody @Valid IdDTO dto) {
        // Deletes a process by id through PatrolProcessService, which is separate from the stage
        // service above.
        patrolProcessService.deletedProcess(dto);
        return ApiResp.respOK("");
    }
}
