/*
 * Maps one row of the patrol_task_steps table to a MyBatis-Plus entity. Each row is a single step,
 * stored flat with copies of its stage and process names, remarks and sort orders, plus JSON text,
 * file and status columns. Common fields come from DaoBase, and Lombok generates the accessors.
 */
package com.velvavia.inspect.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.core.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

@TableName("patrol_task_steps")
@Data
@EqualsAndHashCode(callSuper = true)
public class PatrolTaskSteps extends DaoBase {

	@TableField(value = "task_id")
	private String taskId;
	@TableField(value = "stage_id")
	private String stageId;
	@TableField(value = "stage_name")
	private String stageName;
	@TableField(value = "stage_remark")
	private String stageRemark;
	/**
	 * There is one sort column at each level: stageSort for the stage, processSort for the
	 * process, and sort for the step.
	 */
	@TableField(value = "stage_sort")
	private Integer stageSort;
	@TableField(value = "process_id")
	private String processId;
	@TableField(value = "process_name")
	private String processName;
	@TableField(value = "process_remark")
	private String processRemark;
	@TableField(value = "process_sort")
	private Integer processSort;
	@TableField(value = "steps_id")
	private String stepsId;
	@TableField(value = "sort")
	private Integer sort;
	@TableField(value = "steps_name")
	private String stepsName;
	/**
	 * The backticks quote the column name so that the generated SQL reads it as an identifier, not
	 * a keyword; the file and status columns do the same.
	 */
	@TableField(value = "`type`")
	private String type;
	/**
	 * These hold raw JSON text, and nothing in this class parses it.
	 */
	@TableField(value = "template_json")
	private String templateJson;
	@TableField(value = "auth_json")
	private String authJson;
	@TableField(value = "`file`")
	private String file;
	@TableField(value = "is_view")
	private Integer isView;
	@TableField(value = "`status`")
	private Integer status;
	@TableField(value = "steps_remark")
	private String stepsRemark;
	@TableField(value = "advice")
	private String advice;
	@TableField(value = "end_remark")
	private String endRemark;
	@TableField(value = "examine_file")
	private String examineFile;
	@TableField(value = "steps_type")
	private Integer stepsType;
}
