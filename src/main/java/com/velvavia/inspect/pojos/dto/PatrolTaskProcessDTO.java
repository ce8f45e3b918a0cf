package com.velvavia.inspect.pojos.dto;

import lombok.Data;

/**
 * <p>
 * 年份DTO
 * </p>
 */
@Data
public class PatrolTaskProcessDTO {

    /**
     * 年份id
     */
    private String yearId;
}
