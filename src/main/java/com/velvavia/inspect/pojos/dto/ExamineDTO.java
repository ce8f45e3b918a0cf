package com.velvavia.inspect.pojos.dto;

import lombok.Data;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotEmpty;
import java.util.List;

/**
 * <p>
 * 巡察资料审核DTO
 * </p>
 */
@Data
public class ExamineDTO {

    /**
     * 资料（任务步骤文件）id列表
     */
    @NotEmpty(message = "请选择审核资料")
    private List<String> files;

    /**
     * 审核结果 success：通过 fail：不通过
     */
    @NotBlank(message = "请选择审核结果")
    private String type;

    /**
     * 审核意见
     */
    private String advice;

    /**
     * 意见附件路径
     */
    private String file;
}
