package com.velvavia.core.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.core.pojos.DaoBase;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 框架替身：代替框架的用户职务表
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("core_job_user")
public class CoreJobUser extends DaoBase {

    /** 用户ID */
    private String userId;

    /** 职务ID */
    private String jobId;
}
