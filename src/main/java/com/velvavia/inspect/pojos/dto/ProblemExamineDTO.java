package com.velvavia.inspect.pojos.dto;

import lombok.Data;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

/**
 * <p>
 * 问题审核DTO
 * </p>
 */
@Data
public class ProblemExamineDTO {

    /**
     * id
     */
    @NotEmpty(message = "id不可为空")
    private String id;

    /**
     * 审核状态
     */
    @NotNull(message = "审核状态不可为空")
    private Integer examineStatus;

    /**
     * 未通过理由
     */
    private String unPassReason;
}
