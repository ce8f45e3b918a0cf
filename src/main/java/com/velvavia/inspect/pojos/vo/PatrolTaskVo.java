package com.velvavia.inspect.pojos.vo;

import com.velvavia.inspect.pojos.dao.PatrolTask;
import com.velvavia.inspect.pojos.dao.PatrolTaskUser;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.List;

/**
 * 巡检任务表  Vo
 */
@EqualsAndHashCode(callSuper = false)
@Data
public class PatrolTaskVo  extends PatrolTask {
    /**巡检轮次ID*/
    private String roundsId;
    /**巡检轮次名称*/
    private String roundsName;
    /**单位名称*/
    private String companyName;
    /**年度轮次名称*/
    private String yearName;
    /**责任人列表*/
    private List<PatrolTaskUser> userList;
}
