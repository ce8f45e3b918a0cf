/*
 * EasyExcel read listener that discards every data row and does nothing after parsing. It only
 * logs the first header cell when the header map arrives.
 */
package com.velvavia.inspect.utils;

import cn.hutool.log.Log;
import cn.hutool.log.LogFactory;

import com.alibaba.excel.context.AnalysisContext;
import com.alibaba.excel.event.AnalysisEventListener;

import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class ExcelListener extends AnalysisEventListener<Map<Integer, String>> {

    @Override
    public void invoke(Map<Integer, String> stringStringMap, AnalysisContext analysisContext) {
    }

    @Override
    public void invokeHeadMap(Map<Integer, String> headMap, AnalysisContext context){
        Log log = LogFactory.get();
        // get(0) is the leftmost column, so a header with no cell there logs null.
        log.info(headMap.get(0));
    }

    @Override
    public void doAfterAllAnalysed(AnalysisContext analysisContext) {

    }

}
