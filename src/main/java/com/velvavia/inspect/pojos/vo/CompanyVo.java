package com.velvavia.inspect.pojos.vo;

import com.velvavia.inspect.pojos.dao.PatrolCompany;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.List;

/**
 * 被巡单位列表 Vo
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class CompanyVo extends PatrolCompany {
    /**已开始或已结束的巡察任务*/
    private List<PatrolTaskVo> list;
    /**巡察任务数量*/
    private Integer taskCount;
}
