package com.velvavia.inspect.pojos.dto;

import lombok.Data;

/**
 * <p>
 * 用户id DTO
 * </p>
 */
@Data
public class UserIdDTO {

    /**
     * 用户id
     */
    private String userId;
}
