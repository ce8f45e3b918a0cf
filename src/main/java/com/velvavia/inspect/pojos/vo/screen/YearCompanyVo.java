package com.velvavia.inspect.pojos.vo.screen;

import lombok.Data;

import java.util.List;

/**
 * 每个年份各被巡单位的巡察情况
 */
@Data
public class YearCompanyVo {
    /**年份id*/
    private String yearId;
    /**年份名称*/
    private String yearName;
    /**开始时间*/
    private String startTime;
    /**各单位巡察情况*/
    private List<CompanyDetailVo> list;
}
