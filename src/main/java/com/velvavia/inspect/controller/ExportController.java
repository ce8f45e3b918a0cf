/*
 * Offers one endpoint, POST /export/user, which runs the user export in ExportService and returns
 * the String that export produces.
 */
package com.velvavia.inspect.controller;

import com.velvavia.inspect.services.ExportService;
import com.velvavia.util.pojos.ApiResp;

import io.swagger.annotations.Api;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/export")
@Api("导出管理")
public class ExportController  {

    @Resource
    ExportService exportService;

    /**
     * 导出用户
     *
     * @return
     */
    @PostMapping("/user")
    public ApiResp<String> exportUser() {
        // The service's String result is returned unchanged as the response data.
        return ApiResp.respOK(exportService.userExport());
    }
}
