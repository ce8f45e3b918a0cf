package com.velvavia.core.pojos;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;

import java.util.Date;

import lombok.Data;

/**
 * 框架替身：代替框架的数据表基类(主键、删除标记、创建时间)
 */
@Data
public class DaoBase {

    /** 主键，新增时由 MyBatis-Plus 生成 */
    @TableId(type = IdType.ASSIGN_ID)
    private String id;

    /** 删除标记 0正常 1已删除 */
    private Integer isDeleted;

    /** 创建时间 */
    private Date createTime;
}
