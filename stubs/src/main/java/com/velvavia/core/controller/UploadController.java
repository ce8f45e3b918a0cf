package com.velvavia.core.controller;

import cn.hutool.core.io.FileUtil;

import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.FileUploadPath;

import java.io.File;
import java.io.IOException;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * 框架替身：代替框架的文件上传接口，返回文件的访问路径(/upload/…)
 */
@RestController
public class UploadController {

    @PostMapping("/upload")
    public ApiResp<String> upload(@RequestParam("file") MultipartFile file) throws IOException {
        FileUploadPath path = FileUploadPath.random(FileUtil.extName(file.getOriginalFilename()));
        file.transferTo(new File(path.getAbsolutePath()));
        return ApiResp.respOK(path.getHttpPath());
    }
}
