/*
 * Binds file ids to a task step; @NotNull rejects missing values but still accepts an empty id or
 * empty list.
 */
package com.velvavia.inspect.pojos.vo;

import java.util.List;

import javax.validation.constraints.NotNull;

import lombok.Data;

@Data
public class CompanyFileVo {

    /**
     * 任务阶段步骤id
     */
    @NotNull(message = "任务步骤id不能为空")
    private String taskStepsId;

    /**
     * 文件id
     */
    @NotNull(message = "文件id不能为空")
    private List<String> fileIds;
}
