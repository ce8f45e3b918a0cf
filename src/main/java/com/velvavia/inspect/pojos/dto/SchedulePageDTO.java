package com.velvavia.inspect.pojos.dto;

import com.velvavia.core.pojos.dto.PageDTO;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * <p>
 * 日程分页查询DTO
 * </p>
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class SchedulePageDTO extends PageDTO {

    /**
     * 日程类型，为空时不筛选
     */
    private String type;
}
