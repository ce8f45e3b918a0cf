package com.velvavia.inspect.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.core.pojos.DaoBase;

/**
 * @Description 被巡单位
 **/
@TableName("patrol_company")
@lombok.Data
@lombok.EqualsAndHashCode(callSuper = true)
public class PatrolCompany extends DaoBase {

    /**
     * 单位名称
     */
    @TableField("name")
    private String name;

    /**
     * 单位简称
     */
    @TableField("simple_name")
    private String simpleName;

}
