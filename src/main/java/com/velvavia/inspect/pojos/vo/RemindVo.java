package com.velvavia.inspect.pojos.vo;

import com.velvavia.inspect.pojos.dao.PatrolStepsWarn;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 步骤提醒配置 Vo
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class RemindVo extends PatrolStepsWarn {
    /**职位名称*/
    private String jobName;
    /**提醒类型名称*/
    private String typeName;
}
