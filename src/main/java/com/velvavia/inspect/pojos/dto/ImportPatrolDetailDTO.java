package com.velvavia.inspect.pojos.dto;

import com.alibaba.excel.annotation.ExcelProperty;
import lombok.Data;

/**
 * <p>
 * 巡察导入EXCEL文件实体
 * </p>
 */
@Data
public class ImportPatrolDetailDTO {

    /**
     * 被巡察单位
     */
    @ExcelProperty(value = "被巡察单位")
    private String companyName;



    /**
     * 巡察动员会时间
     */

    @ExcelProperty(value = "巡察动员会时间")
    private String mobilizeTime;


    /**
     * 动员会参会校领导
     */
    @ExcelProperty(value = "动员会参会校领导")
    private String mobilizeLeader;


    /**
     * 巡察组组长、副组长
     */
    @ExcelProperty(value = "巡察组组长、副组长")
    private String patrolMember;



    /**
     * 上校党委会时间
     */
    @ExcelProperty(value = "上校党委会时间")
    private String committeeTime;


    /**
     * 巡察反馈会时间
     */
    @ExcelProperty(value = "巡察反馈会时间")
    private String feedBackTime;


    /**
     * 反馈会参会校领导
     */
    @ExcelProperty(value = "反馈会参会校领导")
    private String feedBackLeader;


    /**
     * 发现问题数(类)
     */
    @ExcelProperty(value = "发现问题数(类)")
    private String findProblemCount;




    /**
     * 报告已整改问题数
     */
    @ExcelProperty(value = "报告已整改问题数")
    private String solvedProblemCount;



    /**
     * 失败原因
     */
    @ExcelProperty(value = "失败原因")
    private String fail;


}
