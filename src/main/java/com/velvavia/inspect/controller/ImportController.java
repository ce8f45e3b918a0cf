/*
 * Accepts import requests under /import for companies, patrol details and users. Each endpoint
 * validates its body, lets ImportService do the work and returns the service's String result as
 * the response data. Company and user imports share ImportFileDTO, while patrol detail imports
 * take ImportPatrolFileDTO.
 */
package com.velvavia.inspect.controller;

import com.velvavia.inspect.pojos.dto.ImportFileDTO;
import com.velvavia.inspect.pojos.dto.ImportPatrolFileDTO;
import com.velvavia.inspect.services.ImportService;
import com.velvavia.util.pojos.ApiResp;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/import")
public class ImportController {

    @Resource
    ImportService importService;

    /**
     * 导入单位
     *
     * @param dto
     * @return
     */
    @PostMapping("/company")
    public ApiResp<String> importCompany(@RequestBody @Valid ImportFileDTO dto) {
        // @Valid runs bean validation on the DTO first, so a request that breaks its constraints
        // is rejected before the service is reached.
        String result = importService.importCompany(dto);
        return ApiResp.respOK(result);
    }

    /**
     * 导入明细
     *
     * @param dto
     * @return
     */
    @PostMapping("/patrol/detail")
    public ApiResp<String> importPatrolDetail(@RequestBody @Valid ImportPatrolFileDTO dto) {
        // Same pattern as the company import, but with ImportPatrolFileDTO as the request type.
        String result = importService.importPatrolDetail(dto);
        return ApiResp.respOK(result);
    }

    /**
     * 导入用户
     *
     * @param dto
     * @return
     */
    @PostMapping("/user")
    public ApiResp<String> importUser(@RequestBody @Valid ImportFileDTO dto) {
        // The user import reuses ImportFileDTO and calls userImport on the same service.
        String result = importService.userImport(dto);
        return ApiResp.respOK(result);
    }
}
