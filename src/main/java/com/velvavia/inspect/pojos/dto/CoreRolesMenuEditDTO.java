package com.velvavia.inspect.pojos.dto;

import lombok.Data;

import java.util.List;

/**
 * <p>
 * 角色菜单关联表编辑DTO
 * </p>
 */
@Data
public class CoreRolesMenuEditDTO {

    /**
     * 角色id
     */
    private String rolesId;

    /**
     * 菜单id列表
     */
    private List<String> menuIds;
}
