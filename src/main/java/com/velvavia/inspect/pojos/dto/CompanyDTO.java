package com.velvavia.inspect.pojos.dto;

import lombok.Data;

import javax.validation.constraints.NotBlank;

/**
 * <p>
 * 被巡单位编辑DTO
 * </p>
 */
@Data
public class CompanyDTO {

    /**
     * 单位id，为空时新增
     */
    private String id;

    /**
     * 单位名称
     */
    @NotBlank(message = "请输入单位名称")
    private String name;

    /**
     * 单位简称
     */
    private String simpleName;
}
