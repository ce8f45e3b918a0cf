/*
 * MyBatis-Plus entity that maps one row of the patrol_task_result table onto Java fields, with
 * Lombok generating getters, setters, equals, hashCode and toString.
 */
package com.velvavia.inspect.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.core.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

@TableName(value = "patrol_task_result")
@Data
@EqualsAndHashCode(callSuper = true)
public class PatrolTaskResult extends DaoBase {

    @TableField(value = "task_id")
    private String taskId;

    /**
     * Counts use Integer rather than int, so a NULL column reads as null and unboxing it into an
     * int throws NullPointerException.
     */
    @TableField(value = "find_problem_count")
    private Integer findProblemCount;

    @TableField(value = "solved_problem_count")
    private Integer solvedProblemCount;

    @TableField(value = "report_leader")
    private String reportLeader;

    @TableField(value = "report_political")
    private String reportPolitical;

    @TableField(value = "feedback")
    private String feedback;

    @TableField(value = "rectification_plan")
    private String rectificationPlan;

    @TableField(value = "rectification_report")
    private String rectificationReport;

    @TableField(value = "lookback_book")
    private String lookbackBook;

    // 销号
    @TableField(value = "problem_cancel")
    private String problemCancel;

    /**
     * Times are kept as plain strings, so this mapping neither parses nor checks their format.
     */
    @TableField(value = "mobilize_time")
    private String mobilizeTime;

    @TableField(value = "mobilize_leader")
    private String mobilizeLeader;

    // 巡查组成员
    @TableField(value = "patrol_member")
    private String patrolMember;

    // 领导小组督导
    @TableField(value = "committee_time")
    private String committeeTime;

    @TableField(value = "feed_back_time")
    private String feedBackTime;

    @TableField(value = "feed_back_leader")
    private String feedBackLeader;

    /**
     * These four counts follow the same nullable Integer rule as the problem counts.
     */
    @TableField(value = "first_count")
    private Integer firstCount;

    @TableField(value = "second_count")
    private Integer secondCount;

    @TableField(value = "third_count")
    private Integer thirdCount;

    @TableField(value = "fourth_count")
    private Integer fourthCount;

}
