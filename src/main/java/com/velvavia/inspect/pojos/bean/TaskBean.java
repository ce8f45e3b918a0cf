/*
 * Carries one task's data: its year and round with names and time spans, the company, problem
 * counts, report and feedback texts, a list of rectification problem records and four counts.
 * Lombok's @Data generates getters, setters, equals, hashCode and toString for every field.
 */
package com.velvavia.inspect.pojos.bean;

import com.velvavia.inspect.pojos.dao.PatrolTaskProblem;
import lombok.Data;

import java.util.List;

@Data
public class TaskBean {

    private String id;

    private String yearId;

    private String yearName;

    private String yearStartTime;

    private String yearEndTime;

    private String companyId;

    private String companyName;

    private String simpleName;

    private Integer findProblemCount;

    private Integer solvedProblemCount;

    private String roundId;

    private String roundName;

    private String startTime;

    private String endTime;

    private String reportLeader;

    private String reportPolitical;

    private String feedback;

    private String rectificationPlan;

    /**
     * Unlike the neighbouring report fields, which are strings, this holds a list of
     * PatrolTaskProblem records.
     */
    private List<PatrolTaskProblem> rectificationReport;

    private String lookbackBook;

    private String problemCancel;

    private Integer firstCount;

    private Integer secondCount;

    private Integer thirdCount;

    private Integer fourthCount;

    private String status;

}
