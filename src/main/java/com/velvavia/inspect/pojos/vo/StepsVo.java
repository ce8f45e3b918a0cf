package com.velvavia.inspect.pojos.vo;

import com.velvavia.inspect.pojos.dao.PatrolSteps;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.List;

/**
 * 流程步骤 Vo
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class StepsVo extends PatrolSteps {
    /**文件模版*/
    private List<StepsTemplateVo> stepsTemplateVos;
    /**步骤权限（按职位类型、职位分组）*/
    private List<StepsUserVo> stepsUserVo;
}
