package com.velvavia.inspect.pojos.dto;

import lombok.Data;

import javax.validation.constraints.NotBlank;

/**
 * <p>
 * 问题完成申请状态DTO
 * </p>
 */
@Data
public class IdStatusDTO {

    /**
     * 问题id
     */
    @NotBlank(message = "id不可为空")
    private String id;

    /**
     * 完成申请状态，为success时问题置为完成
     */
    @NotBlank(message = "申请状态不可为空")
    private String status;
}
