/*
 * Declares handlers for an uploaded Excel file tied to a patrol task step. handler processes its
 * data, deleted takes the same file and step pair, and support returns a String.
 */
package com.velvavia.inspect.services;

import com.velvavia.inspect.pojos.dao.PatrolTaskSteps;
import com.velvavia.util.pojos.FileUploadPath;

import org.springframework.stereotype.Service;

@Service
public interface ExcelDataHandler {
    /**
     * 核心处理方法：处理Excel数据
     *
     * @param excel Excel文件信息
     * @param patrolTaskSteps 巡检步骤
     */
    void handler(FileUploadPath excel, PatrolTaskSteps patrolTaskSteps);
    void deleted(FileUploadPath excel, PatrolTaskSteps patrolTaskSteps);

    String support();
}
