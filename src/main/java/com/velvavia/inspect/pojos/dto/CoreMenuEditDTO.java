package com.velvavia.inspect.pojos.dto;

import lombok.Data;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

/**
 * <p>
 * 菜单编辑DTO
 * </p>
 */
@Data
public class CoreMenuEditDTO {

    /**
     * 菜单id，为空时新增
     */
    private String id;

    /**
     * 菜单名称
     */
    @NotBlank(message = "请输入菜单名称")
    private String name;

    /**
     * 菜单路径
     */
    @NotBlank(message = "请输入菜单路径")
    private String path;

    /**
     * 排序
     */
    @NotNull(message = "请输入排序")
    private Integer sort;
}
