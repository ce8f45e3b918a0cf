package com.velvavia.core.util;

import java.util.List;

/**
 * 框架替身：代替框架的导入处理
 */
public interface ProcessImportConsumer<T> {

    /** 处理数据，返回成功条数 */
    int accept(List<T> list);

    /** 失败数据文件的访问路径 */
    String getFailFile();
}
