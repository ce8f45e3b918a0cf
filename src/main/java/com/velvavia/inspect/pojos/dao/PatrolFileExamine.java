/*
 * Maps one row of patrol_file_examine through MyBatis-Plus: one examiner's review of a file, with
 * a status, advice text and an advice file. Lombok generates the accessors, and its
 * equals/hashCode also compare DaoBase's fields.
 */
package com.velvavia.inspect.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.core.pojos.DaoBase;

/**
 * @Description 资料-审阅
 **/
@TableName("patrol_file_examine")
@lombok.Data
@lombok.EqualsAndHashCode(callSuper = true)
public class PatrolFileExamine extends DaoBase {

    /**
     * 资料id
     */
    @TableField("file_id")
    private String fileId;
    /**
     * 审阅用户id
     */
    @TableField("examiner_id")
    private String examinerId;
    /**
     * 审阅人
     */
    @TableField("examiner_name")
    private String examinerName;
    /**
     * 审阅状态
     */
    @TableField("examine_status")
    private String examineStatus;
    /**
     * 管理员意见
     */
    @TableField("advice")
    private String advice;

    @TableField("advice_file")
    private String adviceFile;
}
