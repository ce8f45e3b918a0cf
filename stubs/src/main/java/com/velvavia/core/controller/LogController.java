package com.velvavia.core.controller;

import com.velvavia.core.pojos.dao.CoreLogProcess;
import com.velvavia.core.service.CoreLogService;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.ApiResp;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 框架替身：代替框架的导入记录查询接口(各导入接口返回记录 id)
 */
@RestController
@RequestMapping("/log")
public class LogController {

    @Resource
    CoreLogService coreLogService;

    /**
     * 导入记录：标题、总行数、成功行数、失败数据文件的访问路径(无失败行时为 null)
     */
    @GetMapping("/process")
    public ApiResp<CoreLogProcess> process(@RequestParam("id") String id) {
        CoreLogProcess process = coreLogService.getById(id);
        if (process == null) {
            throw new ApiException("导入记录不存在");
        }
        return ApiResp.respOK(process);
    }
}
