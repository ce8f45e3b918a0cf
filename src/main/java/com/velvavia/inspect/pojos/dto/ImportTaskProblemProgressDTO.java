package com.velvavia.inspect.pojos.dto;

import com.alibaba.excel.annotation.ExcelProperty;
import lombok.Data;

/**
 * <p>
 * 问题整改进度导入EXCEL文件实体（前两行为标题，第三行为表头）
 * </p>
 */
@Data
public class ImportTaskProblemProgressDTO {

    /**
     * 序号（即问题编号）
     */
    @ExcelProperty(value = "序号")
    private String number;

    /**
     * 整改措施
     */
    @ExcelProperty(value = "整改措施")
    private String method;

    /**
     * 整改进度
     */
    @ExcelProperty(value = "整改进度")
    private String description;

    /**
     * 是否完成（是/否）
     */
    @ExcelProperty(value = "是否完成")
    private String finish;

    /**
     * 提交类型（实时、两月、半年、一年），导入时转为 1-4
     */
    @ExcelProperty(value = "提交类型")
    private String type;

    /**
     * 失败原因
     */
    @ExcelProperty(value = "失败原因")
    private String errorMsg;
}
