package com.velvavia.inspect.pojos.vo.screen;

import lombok.Data;

/**
 * 每个用户的巡察数量
 */
@Data
public class UserPatrolCountVo {
    /**姓名*/
    private String name;
    /**巡察数量*/
    private Integer count;
}
