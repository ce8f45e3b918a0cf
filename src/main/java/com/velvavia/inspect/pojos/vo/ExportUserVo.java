package com.velvavia.inspect.pojos.vo;

import com.alibaba.excel.annotation.ExcelProperty;
import lombok.Data;

/**
 * 人才库用户导出 Vo
 */
@Data
public class ExportUserVo {
    /**工号*/
    @ExcelProperty(value = "工号")
    private String no;
    /**姓名*/
    @ExcelProperty(value = "姓名")
    private String name;
    /**性别：复制时为 1/0，导出前转为 男/女/未知*/
    @ExcelProperty(value = "性别")
    private String sex;
}
