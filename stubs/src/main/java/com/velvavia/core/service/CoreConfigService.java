package com.velvavia.core.service;

import com.velvavia.core.mapper.CoreConfigSystemMapper;
import com.velvavia.core.pojos.dao.CoreConfigSystem;

import org.springframework.stereotype.Service;

/**
 * 框架替身：代替框架的系统配置服务
 */
@Service
public class CoreConfigService extends TsServiceBase<CoreConfigSystemMapper, CoreConfigSystem> {

    /**
     * 取配置，不存在时以默认值新建
     */
    public CoreConfigSystem getTextOrCreate(String key, String defaultVal) {
        CoreConfigSystem config = getOneByColumn("config_key", key);
        if (config == null) {
            config = new CoreConfigSystem();
            config.setConfigKey(key);
            config.setConfigVal(defaultVal);
            save(config);
        }
        return config;
    }
}
