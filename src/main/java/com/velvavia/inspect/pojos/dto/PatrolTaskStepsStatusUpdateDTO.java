package com.velvavia.inspect.pojos.dto;

import lombok.Data;

/**
 * <p>
 * 巡查环节状态更新DTO
 * </p>
 */
@Data
public class PatrolTaskStepsStatusUpdateDTO {

    /**
     * 巡查环节id
     */
    private String processId;
}
