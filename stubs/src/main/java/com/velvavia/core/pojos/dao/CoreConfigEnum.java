package com.velvavia.core.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.core.pojos.DaoBase;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 框架替身：代替框架的配置枚举表
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("core_config_enum")
public class CoreConfigEnum extends DaoBase {

    /** 枚举类型，如 job_type、remind_type */
    @TableField("`type`")
    private String type;

    /** 名称 */
    private String name;

    /** 扩展值 */
    private String ext;
}
