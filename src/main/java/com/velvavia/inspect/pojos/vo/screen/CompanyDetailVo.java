/*
 * Describes one company's current step, its status and its problems for a screen view.
 */
package com.velvavia.inspect.pojos.vo.screen;

import com.velvavia.inspect.pojos.dao.PatrolTaskProblem;
import lombok.Data;
import lombok.ToString;

import java.util.List;

@Data
@ToString
public class CompanyDetailVo{
    private String companyName;
    private String stepName;
    private Integer stepStatus;
    /**
     * The counts are set apart from the lists, and nothing here keeps them equal to the list
     * sizes.
     */
    private Integer findProblemCount;
    private Integer solvedProblemCount;
    private List<PatrolTaskProblem> problemList;
    private List<PatrolTaskProblem> solvedProblemList;
}
