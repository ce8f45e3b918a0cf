package com.velvavia.core.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.core.pojos.DaoBase;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 框架替身：代替框架的导入记录表
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("core_log_process")
public class CoreLogProcess extends DaoBase {

    /** 导入名称 */
    private String title;

    /** 总行数 */
    private Integer total;

    /** 成功行数 */
    private Integer success;

    /** 失败数据文件的访问路径 */
    private String failFile;
}
