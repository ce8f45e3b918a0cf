/*
 * Maps one row of patrol_steps_user through MyBatis-Plus, linking a workflow step to a job, a job
 * type and an action type code. Swagger annotations describe each field for the API docs. Lombok
 * generates the accessors, and its equals/hashCode also compare DaoBase's fields.
 */
package com.velvavia.inspect.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.core.pojos.DaoBase;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * @Description 工作流-用户
 **/
@ApiModel(description = "流程-用户")
@TableName("patrol_steps_user")
@lombok.Data
@lombok.EqualsAndHashCode(callSuper = true)
public class PatrolStepsUser extends DaoBase {

    /**
     * Every field is a plain string. The type column below is quoted in backticks because type can
     * clash with a MySQL keyword.
     */
    @TableField("steps_id")
    @ApiModelProperty("步骤id")
    private String stepsId;

    @TableField("job_id")
    @ApiModelProperty("职位id")
    private String jobId;

    @TableField("job_type_id")
    @ApiModelProperty("工作类型")
    private String jobTypeId;

    /**
     * 类型
     * upload ：资料上传
     * view ：资料查看
     * check ：资料查收
     * audit ：资料审核
     * distributed ：任务派发
     * end ：任务结束
     * audit2 ：会签
     */
    @TableField(value = "`type`")
    @ApiModelProperty("类型 - upload " +
            "资料上传" +
            " -view" +
            " 资料查看" +
            " -check" +
            " 资料查收" +
            " -audit" +
            " 资料审核" +
            " -distributed" +
            " 任务派发" +
            " -end" +
            " 任务结束" +
            " -audit2" +
            " 会签"
    )
    private String type;
}
