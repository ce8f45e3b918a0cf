package com.velvavia.inspect.pojos.dto;

import lombok.Data;

import javax.validation.constraints.NotBlank;

/**
 * <p>
 * 用户维护DTO
 * </p>
 */
@Data
public class CoreUserDTO {

    /**
     * 用户id，为空时新增
     */
    private String id;

    /**
     * 工号
     */
    @NotBlank(message = "请输入工号")
    private String no;

    /**
     * 姓名
     */
    @NotBlank(message = "请输入姓名")
    private String name;

    /**
     * 性别 0：女 1：男 2：未知
     */
    private Integer sex;
}
