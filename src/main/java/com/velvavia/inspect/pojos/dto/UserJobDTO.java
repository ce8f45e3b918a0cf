package com.velvavia.inspect.pojos.dto;

import lombok.Data;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotEmpty;
import java.util.List;

/**
 * <p>
 * 单位添加负责人DTO
 * </p>
 */
@Data
public class UserJobDTO {

    /**
     * 用户id
     */
    @NotBlank(message = "请选择用户")
    private String userId;

    /**
     * 单位id
     */
    @NotBlank(message = "请选择单位")
    private String companyId;

    /**
     * 职位id列表
     */
    @NotEmpty(message = "请选择职位")
    private List<String> jobId;
}
