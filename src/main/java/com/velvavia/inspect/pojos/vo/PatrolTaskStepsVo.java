package com.velvavia.inspect.pojos.vo;

import lombok.Data;

import java.util.List;

/**
 * 巡更任务步骤列表  Vo
 */
@Data
public class PatrolTaskStepsVo {
    /**步骤ID*/
    private String stepsId;
    /**标题*/
    private String stepsName;
    /**排序*/
    private Integer sort;
    /**步骤备注*/
    private String stepsRemark;
    /**单位类型*/
    private String type;
    /**流程种类*/
    private Integer stepsType;
    /**模板JSON*/
    private String templateJson;
    /**状态*/
    private Integer status;
    /**权限*/
    private Integer hasAuth;
    /**步骤*/
    private List<PatrolTaskStepsCompanyVo> steps;

}
