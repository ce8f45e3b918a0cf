package com.velvavia.inspect.pojos.dto;

import lombok.Data;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

/**
 * <p>
 * 问题进度审核DTO
 * </p>
 */
@Data
public class ProblemProgressExamineDTO {

    /**
     * id
     */
    @NotEmpty(message = "问题进度id不可为空")
    private String id;

    /**
     * 审核状态
     */
    @NotNull(message = "审核状态不可为空")
    private Integer examineStatus;

    /**
     * 审核理由
     */
    private String examineReason;
}
