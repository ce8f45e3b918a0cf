package com.velvavia.inspect.pojos.dto;

import lombok.Data;

/**
 * <p>
 * 职位类型查询DTO
 * </p>
 */
@Data
public class JobTypeDTO {

    /**
     * 职位类型id，多个用逗号分隔，为空时不筛选
     */
    private String type;
}
