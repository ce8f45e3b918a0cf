package com.velvavia.inspect.pojos.bean;

import lombok.Data;

/**
 * 任务步骤提醒
 */
@Data
public class TaskWarnBean {

    /** 截止日期 yyyy-MM-dd */
    private String endTime;
}
