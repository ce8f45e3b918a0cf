package com.velvavia.inspect.pojos.vo;

import com.velvavia.inspect.pojos.dao.PatrolProcess;
import com.velvavia.inspect.pojos.dao.PatrolStage;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.List;

/**
 * 巡检阶段表  Vo
 */
@EqualsAndHashCode(callSuper = false)
@Data
public class StageVo extends PatrolStage {
    /**流程列表*/
    private List<PatrolProcess> processVoList;
}
