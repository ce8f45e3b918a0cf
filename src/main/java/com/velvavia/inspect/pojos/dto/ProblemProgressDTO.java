package com.velvavia.inspect.pojos.dto;

import lombok.Data;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

/**
 * <p>
 * 问题整改进度（每日进展）编辑DTO
 * </p>
 */
@Data
public class ProblemProgressDTO {

    /**
     * 整改进度id，为空时新增
     */
    private String id;

    /**
     * 问题id
     */
    @NotBlank(message = "问题id不可为空")
    private String problemId;

    /**
     * 整改进度
     */
    private String description;

    /**
     * 整改措施
     */
    private String method;

    /**
     * 整改措施序号（问题整改措施列表中的下标）
     */
    @NotNull(message = "整改措施序号不可为空")
    private Integer methodIndex;

    /**
     * 提交类型 1：实时 2：两月 3：半年 4：一年
     */
    private String type;

    /**
     * 是否完成 0：否 1：是
     */
    @NotNull(message = "是否完成不可为空")
    private Integer status;
}
