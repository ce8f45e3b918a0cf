package com.velvavia.inspect.pojos.vo;

import lombok.Data;

import java.util.List;

/**
 * 巡检任务阶段列表  Vo
 */
@Data
public class PatrolTaskStepsStageVo {
    /**阶段ID*/
    private String stageId;
    /**阶段名称*/
    private String stageName;
    /**状态*/
    private Integer stageStatus;
    /**备注*/
    private String stageRemark;
    /**排序*/
    private Integer stageSort;
    /**是否显示按钮*/
    private Integer button;
    /**日程数量*/
    private Integer scheduleCount;
    /**流程列表*/
    private List<PatrolTaskStepsProcessVo> processList;
}
