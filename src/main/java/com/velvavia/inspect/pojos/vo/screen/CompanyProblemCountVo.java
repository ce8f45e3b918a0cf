/*
 * Holds found and solved problem counts for one company, split across four levels; equality
 * compares every field.
 */
package com.velvavia.inspect.pojos.vo.screen;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * 每个单位各个等级发现问题数量
 */
@Data
@EqualsAndHashCode
@ToString
public class CompanyProblemCountVo {
    private String companyName;
    private String companyId;
    private Integer findProblemCount;
    private Integer solvedProblemCount;
    /**
     * Nothing here requires the four level counts to add up to findProblemCount.
     */
    private Integer firstCount;
    private Integer secondCount;
    private Integer thirdCount;
    private Integer fourthCount;
}
