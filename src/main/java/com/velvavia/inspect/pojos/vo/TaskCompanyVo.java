package com.velvavia.inspect.pojos.vo;

import com.velvavia.inspect.pojos.dao.PatrolTask;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 巡察任务及被巡单位 Vo
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class TaskCompanyVo extends PatrolTask {
    /**被巡单位名称*/
    private String companyName;
}
