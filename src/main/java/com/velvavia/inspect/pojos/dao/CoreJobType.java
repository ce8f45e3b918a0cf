package com.velvavia.inspect.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.core.pojos.DaoBase;

/**
 * @Description 岗位类型
 **/
@TableName("core_job_type")
@lombok.Data
@lombok.EqualsAndHashCode(callSuper = true)
public class CoreJobType extends DaoBase {

    /**
     * 岗位id
     */
    @TableField("job_id")
    private String jobId;

    /**
     * 岗位类型，core_config_enum(job_type)的id
     */
    @TableField("`type`")
    private String type;

}
