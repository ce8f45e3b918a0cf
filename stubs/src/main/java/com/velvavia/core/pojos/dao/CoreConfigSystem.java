package com.velvavia.core.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.core.pojos.DaoBase;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 框架替身：代替框架的系统配置表
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("core_config_system")
public class CoreConfigSystem extends DaoBase {

    /** 配置键 */
    private String configKey;

    /** 配置值 */
    private String configVal;
}
