/*
 * Shared helpers for the inspect services: streaming a stored file as a download, resolving an
 * upload folder to a File, writing rows to a new xlsx under the upload area, and sending a user a
 * message that links back into the system.
 */
package com.velvavia.inspect.services;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.io.FileUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.alibaba.excel.EasyExcel;
import com.alibaba.excel.write.style.column.LongestMatchColumnWidthStyleStrategy;
import com.velvavia.core.service.CoreMessageService;
import com.velvavia.inspect.pojos.dao.CoreUser;
import com.velvavia.message.pojos.UserChannel;
import com.velvavia.util.ServletKit;
import com.velvavia.util.config.GlobalConfig;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.FileUploadPath;

import java.io.BufferedInputStream;
import java.io.File;
import java.net.URLEncoder;
import java.util.Collection;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Service;

@Service
public class UtilService {

	@Resource
	GlobalConfig globalConfig;
	@Resource
	CoreUserService coreUserService;
	@Resource
	CoreMessageService coreMessageService;

	public void download(HttpServletResponse response, File file, String dbFileName) {
		try {
			// The download name is dbFileName plus the stored file's extension, URL-encoded as
			// UTF-8, so "report" with "x.pdf" is sent as "report.pdf". An encoding failure is
			// rethrown as ApiException.
			response.setHeader("Content-Disposition",
					"attachment;filename=" + URLEncoder.encode(dbFileName + "." + FileUtil.extName(file), "utf-8"));
		} catch (Exception e) {
			throw new ApiException(e.getMessage());
		}
		// The MIME type is guessed from the stored file name, with application/octet-stream when
		// none is known.
		response.setContentType(ObjectUtil.defaultIfNull(FileUtil.getMimeType(file.getName()), "application/octet-stream"));
		BufferedInputStream inputStream = FileUtil.getInputStream(file);
		ServletKit.write(response, inputStream);
	}


	public File getFile(String path) {
		FileUploadPath folder = FileUploadPath.folder(path);
		String absolutePath = folder.getAbsolutePath();
		return FileUtil.file(absolutePath);
	}

	public static String writeExcel(Collection<?> list, String title, Class<?> tClass) {
		// A null or empty collection creates no file and returns null, which callers such as the
		// import's getFailFile pass on.
		if (CollUtil.isEmpty(list)) {
			return null;
		}
		FileUploadPath fileUploadPath = FileUploadPath.random("xlsx");
		String path = fileUploadPath.getAbsolutePath();
		// Writes a single sheet named after title, with each column widened to fit its longest
		// cell.
		EasyExcel.write(path, tClass).sheet(title).registerWriteHandler(new LongestMatchColumnWidthStyleStrategy()).doWrite(list);
		return fileUploadPath.getHttpPath();
	}

	public void sendDingMessage(String title,String content,String userId) {
		//动态构建跳转地址
		String link = globalConfig.buildPath("/login/unique/redirect?no=");
		CoreUser coreUser = coreUserService.getById(userId);
		// An unknown userId fails with ApiException before any message is built.
		if (ObjectUtil.isNull(coreUser)) {
			throw new ApiException("系统中不存在通知人信息");
		}
		JSONObject obj = JSONUtil.createObj();
		obj.putOpt("title", title);
		obj.putOpt("content", content);
		obj.putOpt("link", link + coreUser.getNo());
		// The payload carries title, content and link and is sent on the "message" channel of the
		// given user.
		UserChannel userChannel = new UserChannel(userId, "message");
		coreMessageService.send(userChannel, obj);
	}

}
