package com.velvavia.inspect.pojos.vo;

import com.velvavia.inspect.pojos.dao.PatrolFileExamine;
import com.velvavia.inspect.pojos.dao.PatrolTaskUser;
import lombok.Data;

import java.util.List;

/**
 * 任务步骤资料 Vo
 */
@Data
public class TaskStepsFileVo {
    /**资料id*/
    private String id;
    /**任务步骤id*/
    private String taskStepsId;
    /**文件名称*/
    private String fileName;
    /**文件路径*/
    private String filePath;
    /**上传人id*/
    private String uploadUserId;
    /**上传人*/
    private String uploadUserName;
    /**上传时间*/
    private String date;
    /**当前用户能否删除 1：能 0：不能*/
    private Integer deleted;
    /**审阅记录*/
    private List<PatrolFileExamine> examines;
    /**会签人员*/
    private List<PatrolTaskUser> huiQianTaskUsers;
}
