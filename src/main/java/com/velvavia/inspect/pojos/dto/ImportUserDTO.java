package com.velvavia.inspect.pojos.dto;

import com.alibaba.excel.annotation.ExcelProperty;
import lombok.Data;

/**
 * <p>
 * 人才库用户导入EXCEL文件实体（第一行为标题，第二行为表头）
 * </p>
 */
@Data
public class ImportUserDTO {

    /**
     * 工号
     */
    @ExcelProperty(value = "工号")
    private String no;

    /**
     * 姓名
     */
    @ExcelProperty(value = "姓名")
    private String name;

    /**
     * 性别（男/女）
     */
    @ExcelProperty(value = "性别")
    private String sex;

    /**
     * 失败原因
     */
    @ExcelProperty(value = "失败原因")
    private String fail;
}
