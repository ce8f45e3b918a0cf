package com.velvavia.inspect.pojos.dto;

import lombok.Data;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotEmpty;
import java.util.List;

/**
 * <p>
 * 巡察任务用户编辑DTO
 * </p>
 */
@Data
public class PatrolTaskUserEditDTO {

    /**
     * 任务用户id，为空时新增
     */
    private String id;

    /**
     * 任务id
     */
    @NotBlank(message = "请输入taskId")
    private String taskId;

    /**
     * 职位id
     */
    @NotBlank(message = "请选择职位")
    private String jobId;

    /**
     * 用户id列表
     */
    @NotEmpty(message = "请选择用户")
    private List<String> userId;

    /**
     * 用户类型（职位类型未配置类型值时使用）
     */
    private String type;
}
