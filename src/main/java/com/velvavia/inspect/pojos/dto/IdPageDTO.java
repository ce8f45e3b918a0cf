package com.velvavia.inspect.pojos.dto;

import com.velvavia.core.pojos.dto.PageDTO;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * <p>
 * 带id的分页查询DTO
 * </p>
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class IdPageDTO extends PageDTO {

    /**
     * id（单位列表中为"0"时不显示id为1、2、3的单位；单位负责人列表中为单位id）
     */
    private String id;
}
