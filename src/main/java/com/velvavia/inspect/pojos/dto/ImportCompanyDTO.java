package com.velvavia.inspect.pojos.dto;

import com.alibaba.excel.annotation.ExcelProperty;
import lombok.Data;

/**
 * <p>
 * 被巡单位导入EXCEL文件实体（第一行为标题，第二行为表头）
 * </p>
 */
@Data
public class ImportCompanyDTO {

    /**
     * 单位名称
     */
    @ExcelProperty(value = "单位名称")
    private String name;

    /**
     * 单位简称
     */
    @ExcelProperty(value = "单位简称")
    private String simpleName;

    /**
     * 失败原因
     */
    @ExcelProperty(value = "失败原因")
    private String fail;
}
