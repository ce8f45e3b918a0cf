/*
 * Holds summary counts for a screen view as boxed Integers, so any count not yet set stays null
 * rather than zero.
 */
package com.velvavia.inspect.pojos.vo.screen;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class BasicDataVo {
    //当前年度轮次
    private Integer roundCount;
    //一共年度多少个轮次
    private Integer yearCount;
    //巡检的单位个数
    private Integer companyCount;
    //发现问题数
    private Integer findProblemCount;
    //现已解决数
    private Integer solvedProblemCount;
    //参与巡检组员工数
    private Integer userCount;
}
