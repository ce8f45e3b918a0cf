package com.velvavia.inspect.pojos.vo;

import com.velvavia.inspect.pojos.dao.PatrolTaskProblem;
import lombok.Data;

import java.util.List;

/**
 * 巡察步骤中各被巡单位的任务步骤 Vo
 */
@Data
public class PatrolTaskStepsCompanyVo {
    /**任务步骤id（"全部"为"0"）*/
    private String id;
    /**任务id（"全部"为"0"）*/
    private String taskId;
    /**被巡单位id（"全部"为"0"）*/
    private String companyId;
    /**被巡单位名称*/
    private String companyName;
    /**步骤id*/
    private String stepsId;
    /**状态*/
    private Integer status;
    /**结束备注*/
    private String endRemark;
    /**当前用户在该步骤的权限JSON*/
    private String authJson;
    /**提醒*/
    private String warnStr;
    /**资料*/
    private List<TaskStepsFileVo> file;
    /**整改问题*/
    private List<PatrolTaskProblem> taskProblems;
}
