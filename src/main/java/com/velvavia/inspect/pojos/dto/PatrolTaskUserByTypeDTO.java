package com.velvavia.inspect.pojos.dto;

import com.velvavia.core.pojos.dto.PageDTO;
import lombok.Data;
import lombok.EqualsAndHashCode;

import javax.validation.constraints.NotBlank;

/**
 * <p>
 * 巡察任务用户分页查询DTO
 * </p>
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class PatrolTaskUserByTypeDTO extends PageDTO {

    /**
     * 用户类型 leader、patrolling、patrol、patrolled，为空时不筛选
     */
    private String type;

    /**
     * 任务id
     */
    @NotBlank(message = "请输入taskId")
    private String taskId;
}
