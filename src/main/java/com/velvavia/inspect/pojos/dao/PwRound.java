package com.velvavia.inspect.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.core.pojos.DaoBase;

/**
 * @Description 巡察轮次
 **/
@TableName("pw_round")
@lombok.Data
@lombok.EqualsAndHashCode(callSuper = true)
public class PwRound extends DaoBase {

    /**
     * 轮次名称
     */
    @TableField("name")
    private String name;

}
