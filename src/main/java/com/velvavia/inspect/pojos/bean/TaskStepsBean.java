package com.velvavia.inspect.pojos.bean;

import com.velvavia.inspect.pojos.dao.PatrolTaskSteps;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 任务步骤及其被巡单位
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class TaskStepsBean extends PatrolTaskSteps {

    /** 被巡单位id */
    private String companyId;

    /** 被巡单位名称 */
    private String companyName;
}
