package com.velvavia.inspect.pojos.dto;

import com.alibaba.excel.annotation.ExcelProperty;
import lombok.Data;

/**
 * <p>
 * 问题详情导入EXCEL文件实体（落实校内巡察反馈问题整改情况进度表，前两行为标题，第三行为表头）
 * </p>
 */
@Data
public class ImportTaskProblemDTO {

    /**
     * 问题编号（须为数字）
     */
    @ExcelProperty(value = "问题编号")
    private String number;

    /**
     * 问题等级 1-4
     */
    @ExcelProperty(value = "问题等级")
    private String type;

    /**
     * 所属聚焦
     */
    @ExcelProperty(value = "所属聚焦")
    private String focusProblem;

    /**
     * 问题描述
     */
    @ExcelProperty(value = "问题描述")
    private String content;

    /**
     * 整改措施（每行一条）
     */
    @ExcelProperty(value = "整改措施")
    private String method;

    /**
     * 整改时限（yyyy-MM-dd）
     */
    @ExcelProperty(value = "整改时限")
    private String finishTime;

    /**
     * 失败原因
     */
    @ExcelProperty(value = "失败原因")
    private String fail;
}
