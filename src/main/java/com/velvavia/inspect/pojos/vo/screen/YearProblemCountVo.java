/*
 * Lombok data holder for one year: id, name, start and end as strings, and counts of found and
 * solved problems.
 */
package com.velvavia.inspect.pojos.vo.screen;

import lombok.Data;

@Data
public class YearProblemCountVo {

    private String yearName;
    private String startTime;
    private String endTime;
    private String yearId;
    private Integer findProblemCount;
    private Integer solvedProblemCount;
    
}
