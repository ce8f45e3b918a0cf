package com.velvavia.inspect.pojos.vo;

import lombok.Data;

/**
 * 问题按状态统计 Vo
 */
@Data
public class ProblemCountVo {
    /**状态*/
    private Integer status;
    /**状态说明*/
    private String desc;
    /**数量*/
    private Integer count;
}
