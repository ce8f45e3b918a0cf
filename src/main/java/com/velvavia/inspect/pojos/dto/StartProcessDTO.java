/*
 * Holds year, step and task-step ids with no validation constraints, so any may be null.
 */
package com.velvavia.inspect.pojos.dto;

import lombok.Data;

@Data
public class StartProcessDTO {

    /**
     * 年id
     */
    private String yearId;

    /**
     * 步骤id
     */
    private String stepsId;

    /**
     * 阶段步骤id
     */
    private String patrolTaskStepsId;
}
