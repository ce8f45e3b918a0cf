package com.velvavia.core.service;

import cn.hutool.core.util.StrUtil;

import com.velvavia.core.mapper.CoreLogProcessMapper;
import com.velvavia.core.pojos.dao.CoreLogProcess;
import com.velvavia.core.util.ProcessImportConsumer;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 框架替身：代替框架的导入记录服务
 */
@Service
public class CoreLogService extends TsServiceBase<CoreLogProcessMapper, CoreLogProcess> {

    /**
     * 执行导入并记录结果(标题、总行数、成功行数、失败数据文件，无失败行时为 null)
     */
    public <T> CoreLogProcess addProcess(String title, List<T> list, ProcessImportConsumer<T> consumer) {
        CoreLogProcess process = new CoreLogProcess();
        process.setTitle(title);
        process.setTotal(list.size());
        process.setSuccess(consumer.accept(list));
        process.setFailFile(StrUtil.emptyToNull(consumer.getFailFile()));
        save(process);
        return process;
    }
}
