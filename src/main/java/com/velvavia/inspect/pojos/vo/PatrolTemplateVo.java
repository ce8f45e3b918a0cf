package com.velvavia.inspect.pojos.vo;

import lombok.Data;

/**
 * 任务步骤模版 Vo（序列化后存入 template_json）
 */
@Data
public class PatrolTemplateVo {
    /**模版id*/
    private String id;
    /**模版名称*/
    private String name;
    /**模版路径*/
    private String path;
}
