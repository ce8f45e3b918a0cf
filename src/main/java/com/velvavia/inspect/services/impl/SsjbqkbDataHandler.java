/*
 * Registers a handler for sheets whose title ends with the string returned by support. Both
 * callbacks have empty bodies, so a matching file is accepted and nothing further happens.
 */
package com.velvavia.inspect.services.impl;

import com.velvavia.inspect.pojos.dao.PatrolTaskSteps;
import com.velvavia.inspect.services.ExcelDataHandler;
import com.velvavia.util.pojos.FileUploadPath;

import org.springframework.stereotype.Service;

@Service
public class SsjbqkbDataHandler implements ExcelDataHandler {
    @Override
    public void handler(FileUploadPath file,PatrolTaskSteps  patrolTaskSteps) {

    }

    @Override
    public void deleted(FileUploadPath file,PatrolTaskSteps  patrolTaskSteps) {

    }

    @Override
    public String support() {
        return "师生基本情况表";
    }
}
