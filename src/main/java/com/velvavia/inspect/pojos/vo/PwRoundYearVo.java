package com.velvavia.inspect.pojos.vo;

import com.velvavia.inspect.pojos.dao.PwRoundYear;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 年度轮次维护 Vo
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class PwRoundYearVo extends PwRoundYear {

    /**
     * 巡检轮次名称
     */
    private String yearRoundName;

    /**
     * 巡检问题数据
     */
    private Integer findProblemCount;

    /**
     * 巡检已解决问题数量
     */
    private Integer solvedProblemCount;

    /**
     * 隐患发现被修改数量
     */
    private Integer reviseProblemCount;

    /**
     * 隐患数量
     */
    private Integer formCount;
}
