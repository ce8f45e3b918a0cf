/*
 * Groups a process stage with its steps; generated equals and hashCode cover every field,
 * including the steps list, so stages match only with equal step lists.
 */
package com.velvavia.inspect.pojos.vo;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode
@Data
public class PatrolTaskStepsProcessVo {

    /** 阶段id */
    private String processId;

    /** 阶段名称 */
    private String processName;

    /** 阶段说明 */
    private String processRemark;

    /** 排序 */
    private Integer processSort;

    /** 状态 */
    private Integer processStatus;

    /** 步骤 */
    private List<PatrolTaskStepsVo> steps;
}
