/*
 * Row bean for the task-user Excel import. Each sheet column maps onto a field by its header text.
 * checkData validates one row and, on the first failed check, writes the reason into that row's
 * fail column, so rejected rows can be written back out together with their cause.
 */
package com.velvavia.inspect.pojos.dto;

import cn.hutool.core.util.StrUtil;
import com.alibaba.excel.annotation.ExcelProperty;
import com.velvavia.core.pojos.dao.CoreJob;
import com.velvavia.inspect.pojos.dao.CoreUser;
import lombok.Data;

import java.util.List;
import java.util.Map;

/**
 * <p>
 * 巡察任务用户导入EXCEL文件实体（第一行为标题，第二行为表头）
 * </p>
 */
@Data
public class TaskUserDTO {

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
     * 岗位名称
     */
    @ExcelProperty(value = "岗位")
    private String jobName;

    /**
     * 失败原因
     */
    @ExcelProperty(value = "失败原因")
    private String fail;

    /**
     * 校验一行导入数据，不通过时把原因写入该行的 fail。
     * 工号已存在的用户同样通过：导入会沿用该用户并更新其信息，所以 userList 不用于拒绝行。
     *
     * @param row       导入行
     * @param jobByName 按名称索引的职位
     * @param userList  系统中的用户
     * @return 通过返回 true；此时 jobByName 中一定有该行的岗位
     */
    public boolean checkData(TaskUserDTO row, Map<String, CoreJob> jobByName, List<CoreUser> userList) {
        // The checks run in a fixed order and stop at the first failure, so a row missing both 工号
        // and 姓名 reports only the 工号 message.
        if (StrUtil.isBlank(row.getNo())) {
            row.setFail("工号不能为空");
            return false;
        }
        if (StrUtil.isBlank(row.getName())) {
            row.setFail("姓名不能为空");
            return false;
        }
        if (StrUtil.isBlank(row.getJobName())) {
            row.setFail("岗位不能为空");
            return false;
        }
        // The lookup uses the exact cell text as the key, so a job name with extra spaces does not
        // match the job stored under the plain name.
        if (!jobByName.containsKey(row.getJobName())) {
            row.setFail("岗位不存在");
            return false;
        }
        return true;
    }
}
