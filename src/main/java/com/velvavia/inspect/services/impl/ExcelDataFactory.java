/*
 * Routes an uploaded spreadsheet to each registered ExcelDataHandler whose support string ends the
 * sheet's title. The title is the first cell of the second row. deal reads the first sheet to
 * choose handlers, while deleted matches on a file name passed in by the caller and reads nothing.
 */
package com.velvavia.inspect.services.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.excel.EasyExcel;
import com.velvavia.inspect.pojos.dao.PatrolTaskSteps;
import com.velvavia.inspect.services.ExcelDataHandler;
import com.velvavia.util.pojos.FileUploadPath;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ExcelDataFactory {

    @Autowired
    List<ExcelDataHandler> excelDataHandlerList;

    public void deal(FileUploadPath file,PatrolTaskSteps  patrolTaskSteps){
        // Only paths ending in xlsx or xls go on; any other upload is skipped without error.
        if(!(StrUtil.endWith(file.getAbsolutePath(),"xlsx")||StrUtil.endWith(file.getAbsolutePath(),"xls"))){
            return;
        }
        // headRowNumber(0) makes EasyExcel return every row as data, so index 0 is the sheet's
        // first row and index 1 its second.
        List<Map<Integer, String>> objects = EasyExcel.read(file.getAbsolutePath()).sheet().headRowNumber(0).doReadSync();
        if(objects.size()<=1){
            //说明没有数据
            return;
        }
        Map<Integer, String> integerStringMap ;
        integerStringMap = objects.get(1);
        if(CollUtil.isEmpty(integerStringMap)){
            return;
        }
        String name = integerStringMap.get(0);
        if(StrUtil.isEmpty(name)){
            return;
        }
        // Every handler whose suffix matches is called, so a name matching two suffixes reaches
        // both handlers.
        for (ExcelDataHandler excelDataHandler : excelDataHandlerList) {
            String support = excelDataHandler.support();
            if(name.endsWith(support)){
                excelDataHandler.handler(file,patrolTaskSteps);
            }
        }
    }
    public void deleted(FileUploadPath file,PatrolTaskSteps  patrolTaskSteps,String fileName){
        for (ExcelDataHandler excelDataHandler : excelDataHandlerList) {
            String support = excelDataHandler.support();
            if(fileName.endsWith(support)){
                excelDataHandler.deleted(file,patrolTaskSteps);
            }
        }
    }
}
