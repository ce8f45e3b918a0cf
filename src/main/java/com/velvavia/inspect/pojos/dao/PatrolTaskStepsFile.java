package com.velvavia.inspect.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.core.pojos.DaoBase;

/**
 * @Description 任务步骤-文件
 **/
@TableName("patrol_task_steps_file")
@lombok.Data
@lombok.EqualsAndHashCode(callSuper = true)
public class PatrolTaskStepsFile extends DaoBase {

    /**
     * 任务步骤id
     */
    @TableField("task_steps_id")
    private String taskStepsId;

    /**
     * 文件名称
     */
    @TableField("file_name")
    private String fileName;

    /**
     * 文件路径
     */
    @TableField("file_path")
    private String filePath;

    /**
     * 上传用户id
     */
    @TableField("upload_user_id")
    private String uploadUserId;

    /**
     * 上传用户姓名
     */
    @TableField("upload_user_name")
    private String uploadUserName;

}
