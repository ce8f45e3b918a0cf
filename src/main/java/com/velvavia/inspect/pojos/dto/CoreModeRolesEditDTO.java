package com.velvavia.inspect.pojos.dto;

import lombok.Data;

import javax.validation.constraints.NotBlank;

/**
 * <p>
 * 角色编辑DTO
 * </p>
 */
@Data
public class CoreModeRolesEditDTO {

    /**
     * 角色id，为空时新增
     */
    private String id;

    /**
     * 角色名称
     */
    @NotBlank(message = "请输入角色名称")
    private String name;
}
