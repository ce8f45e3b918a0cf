package com.velvavia.inspect.pojos.vo;

import lombok.Data;

/**
 * 步骤文件模版 Vo
 */
@Data
public class StepsTemplateVo {
    /**模版id*/
    private String id;
    /**步骤id*/
    private String stepsId;
    /**模版名称*/
    private String name;
    /**模版路径*/
    private String path;
}
