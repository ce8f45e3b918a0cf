package com.velvavia.inspect.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.core.pojos.DaoBase;

/**
 * @Description 用户-单位-岗位
 **/
@TableName("core_user_company")
@lombok.Data
@lombok.EqualsAndHashCode(callSuper = true)
public class CoreUserCompany extends DaoBase {

    /**
     * 用户id
     */
    @TableField("user_id")
    private String userId;

    /**
     * 单位id
     */
    @TableField("company_id")
    private String companyId;

    /**
     * 岗位id
     */
    @TableField("job_id")
    private String jobId;

}
