package com.velvavia.inspect.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.core.pojos.DaoBase;

/**
 * Row of patrol_task_steps. Each step row carries copies of its stage and process names, remarks
 * and sort keys alongside its own step data, so one row can be read without joining other tables.
 * Equality and hashing cover every mapped column plus the DaoBase state.
 */
@TableName("patrol_task_steps")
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
	 * This and the other sort columns are boxed Integer, so null means unset and is stored as SQL
	 * NULL, not as 0.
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
	 * The column name is quoted with backticks because type is a reserved or keyword-like
	 * identifier in the database's SQL. Without the quotes the generated statements could fail to
	 * parse.
	 */
	@TableField(value = "`type`")
	private String type;
	@TableField(value = "template_json")
	private String templateJson;
	@TableField(value = "auth_json")
	private String authJson;
	/**
	 * Backticks are needed here for the same reason as on type.
	 */
	@TableField(value = "`file`")
	private String file;
	@TableField(value = "is_view")
	private Integer isView;
	/**
	 * Backticks are needed here for the same reason as on type.
	 */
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


	public String getTaskId() {
		return taskId;
	}

	public String getStageId() {
		return stageId;
	}

	public String getStageName() {
		return stageName;
	}

	public String getStageRemark() {
		return stageRemark;
	}

	public Integer getStageSort() {
		return stageSort;
	}

	public String getProcessId() {
		return processId;
	}

	public String getProcessName() {
		return processName;
	}

	public String getProcessRemark() {
		return processRemark;
	}

	public Integer getProcessSort() {
		return processSort;
	}

	public String getStepsId() {
		return stepsId;
	}

	public Integer getSort() {
		return sort;
	}

	public String getStepsName() {
		return stepsName;
	}

	public String getType() {
		return type;
	}

	public String getTemplateJson() {
		return templateJson;
	}

	public String getAuthJson() {
		return authJson;
	}

	public String getFile() {
		return file;
	}

	public Integer getIsView() {
		return isView;
	}

	public Integer getStatus() {
		return status;
	}

	public String getStepsRemark() {
		return stepsRemark;
	}

	public String getAdvice() {
		return advice;
	}

	public String getEndRemark() {
		return endRemark;
	}

	public String getExamineFile() {
		return examineFile;
	}

	public Integer getStepsType() {
		return stepsType;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public void setStageId(String stageId) {
		this.stageId = stageId;
	}

	public void setStageName(String stageName) {
		this.stageName = stageName;
	}

	public void setStageRemark(String stageRemark) {
		this.stageRemark = stageRemark;
	}

	public void setStageSort(Integer stageSort) {
		this.stageSort = stageSort;
	}

	public void setProcessId(String processId) {
		this.processId = processId;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	public void setProcessRemark(String processRemark) {
		this.processRemark = processRemark;
	};

	public void setProcessSort(Integer processSort) {
		this.processSort = processSort;
	}

	public void setStepsId(String stepsId) {
		this.stepsId = stepsId;
	}

	public void setSort(Integer sort) {
		this.sort = sort;
	}

	public void setStepsName(String stepsName) {
		this.stepsName = stepsName;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setTemplateJson(String templateJson) {
		this.templateJson = templateJson;
	}

	public void setAuthJson(String authJson) {
		this.authJson = authJson;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public void setIsView(Integer isView) {
		this.isView = isView;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public void setStepsRemark(String stepsRemark) {
		this.stepsRemark = stepsRemark;
	}

	public void setAdvice(String advice) {
		this.advice = advice;
	}

	public void setEndRemark(String endRemark) {
		this.endRemark = endRemark;
	}

	public void setExamineFile(String examineFile) {
		this.examineFile = examineFile;
	}

	public void setStepsType(Integer stepsType) {
		this.stepsType = stepsType;
	}

	/**
	 * Every column appears in the output, including the JSON and file strings, so the text can be
	 * long. DaoBase fields are left out.
	 */
	@Override
	public String toString() {
		return "PatrolTaskSteps(taskId=" + this.getTaskId() + ", stageId=" + this.getStageId() + ", stageName=" + this.getStageName() + ", stageRemark=" + this.getStageRemark() + ", stageSort=" + this.getStageSort() + ", processId=" + this.getProcessId() + ", processName=" + this.getProcessName() + ", processRemark=" + this.getProcessRemark() + ", processSort=" + this.getProcessSort() + ", stepsId=" + this.getStepsId() + ", sort=" + this.getSort() + ", stepsName=" + this.getStepsName() + ", type=" + this.getType() + ", templateJson=" + this.getTemplateJson() + ", authJson=" + this.getAuthJson() + ", file=" + this.getFile() + ", isView=" + this.getIsView() + ", status=" + this.getStatus() + ", stepsRemark=" + this.getStepsRemark() + ", advice=" + this.getAdvice() + ", endRemark=" + this.getEndRemark() + ", examineFile=" + this.getExamineFile() + ", stepsType=" + this.getStepsType() + ")";
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof PatrolTaskSteps)) return false;
		final PatrolTaskSteps other = (PatrolTaskSteps) o;
		// canEqual is asked of the other object, not this one, so a subclass that overrides
		// canEqual can refuse equality with a plain PatrolTaskSteps. This keeps equals symmetric
		// when subclasses add fields.
		if (!other.canEqual((Object) this)) return false;
		// The inherited DaoBase state has to match before any local field is compared. Two rows
		// with equal column values but different base state are therefore unequal, and dropping
		// this call would make them equal.
		if (!super.equals(o)) return false;
		// Numeric fields are compared before the string columns. Integer.equals compares values,
		// so equal numbers held in different boxed instances still match.
		final Object this$stageSort = this.getStageSort();
		final Object other$stageSort = other.getStageSort();
		// Null-safe comparison: two nulls count as equal, and a null compared with a non-null
		// value counts as unequal. Every field below follows the same pattern.
		if (this$stageSort == null ? other$stageSort != null : !this$stageSort.equals(other$stageSort)) return false;
		final Object this$processSort = this.getProcessSort();
		final Object other$processSort = other.getProcessSort();
		if (this$processSort == null ? other$processSort != null : !this$processSort.equals(other$processSort))
			return false;
		final Object this$sort = this.getSort();
		final Object other$sort = other.getSort();
		if (this$sort == null ? other$sort != null : !this$sort.equals(other$sort)) return false;
		final Object this$isView = this.getIsView();
		final Object other$isView = other.getIsView();
		if (this$isView == null ? other$isView != null : !this$isView.equals(other$isView)) return false;
		final Object this$status = this.getStatus();
		final Object other$status = other.getStatus();
		if (this$status == null ? other$status != null : !this$status.equals(other$status)) return false;
		final Object this$stepsType = this.getStepsType();
		final Object other$stepsType = other.getStepsType();
		if (this$stepsType == null ? other$stepsType != null : !this$stepsType.equals(other$stepsType)) return false;
		final Object this$taskId = this.getTaskId();
		final Object other$taskId = other.getTaskId();
		if (this$taskId == null ? other$taskId != null : !this$taskId.equals(other$taskId)) return false;
		final Object this$stageId = this.getStageId();
		final Object other$stageId = other.getStageId();
		if (this$stageId == null ? other$stageId != null : !this$stageId.equals(other$stageId)) return false;
		final Object this$stageName = this.getStageName();
		final Object other$stageName = other.getStageName();
		if (this$stageName == null ? other$stageName != null : !this$stageName.equals(other$stageName)) return false;
		final Object this$stageRemark = this.getStageRemark();
		final Object other$stageRemark = other.getStageRemark();
		if (this$stageRemark == null ? other$stageRemark != null : !this$stageRemark.equals(other$stageRemark))
			return false;
		final Object this$processId = this.getProcessId();
		final Object other$processId = other.getProcessId();
		if (this$processId == null ? other$processId != null : !this$processId.equals(other$processId)) return false;
		final Object this$processName = this.getProcessName();
		final Object other$processName = other.getProcessName();
		if (this$processName == null ? other$processName != null : !this$processName.equals(other$processName))
			return false;
		final Object this$processRemark = this.getProcessRemark();
		final Object other$processRemark = other.getProcessRemark();
		if (this$processRemark == null ? other$processRemark != null : !this$processRemark.equals(other$processRemark))
			return false;
		final Object this$stepsId = this.getStepsId();
		final Object other$stepsId = other.getStepsId();
		if (this$stepsId == null ? other$stepsId != null : !this$stepsId.equals(other$stepsId)) return false;
		final Object this$stepsName = this.getStepsName();
		final Object other$stepsName = other.getStepsName();
		if (this$stepsName == null ? other$stepsName != null : !this$stepsName.equals(other$stepsName)) return false;
		final Object this$type = this.getType();
		final Object other$type = other.getType();
		if (this$type == null ? other$type != null : !this$type.equals(other$type)) return false;
		final Object this$templateJson = this.getTemplateJson();
		final Object other$templateJson = other.getTemplateJson();
		if (this$templateJson == null ? other$templateJson != null : !this$templateJson.equals(other$templateJson))
			return false;
		final Object this$authJson = this.getAuthJson();
		final Object other$authJson = other.getAuthJson();
		if (this$authJson == null ? other$authJson != null : !this$authJson.equals(other$authJson)) return false;
		final Object this$file = this.getFile();
		final Object other$file = other.getFile();
		if (this$file == null ? other$file != null : !this$file.equals(other$file)) return false;
		final Object this$stepsRemark = this.getStepsRemark();
		final Object other$stepsRemark = other.getStepsRemark();
		if (this$stepsRemark == null ? other$stepsRemark != null : !this$stepsRemark.equals(other$stepsRemark))
			return false;
		final Object this$advice = this.getAdvice();
		final Object other$advice = other.getAdvice();
		if (this$advice == null ? other$advice != null : !this$advice.equals(other$advice)) return false;
		final Object this$endRemark = this.getEndRemark();
		final Object other$endRemark = other.getEndRemark();
		if (this$endRemark == null ? other$endRemark != null : !this$endRemark.equals(other$endRemark)) return false;
		final Object this$examineFile = this.getExamineFile();
		final Object other$examineFile = other.getExamineFile();
		if (this$examineFile == null ? other$examineFile != null : !this$examineFile.equals(other$examineFile))
			return false;
		return true;
	}

	/**
	 * A subclass overriding equals should override this as well, so that instances of the two
	 * types never compare equal.
	 */
	protected boolean canEqual(Object other) {
		return other instanceof PatrolTaskSteps;
	}

	@Override
	public int hashCode() {
		final int PRIME = 59;
		// The hash is seeded with the DaoBase hash so it follows the same rule as equals, which
		// also checks super first. Every field compared in equals is folded in here, so a field
		// added to one method must be added to the other.
		int result = super.hashCode();
		final Object $stageSort = this.getStageSort();
		// A null field adds the fixed value 43 instead of throwing. With a seed of 0 and only
		// stageSort set to 1, the step gives 0 * 59 + 1 = 1, while a null stageSort gives 43.
		// Integer overflow in the running product simply wraps, which is allowed for hash codes.
		result = result * PRIME + ($stageSort == null ? 43 : $stageSort.hashCode());
		final Object $processSort = this.getProcessSort();
		result = result * PRIME + ($processSort == null ? 43 : $processSort.hashCode());
		final Object $sort = this.getSort();
		result = result * PRIME + ($sort == null ? 43 : $sort.hashCode());
		final Object $isView = this.getIsView();
		result = result * PRIME + ($isView == null ? 43 : $isView.hashCode());
		final Object $status = this.getStatus();
		result = result * PRIME + ($status == null ? 43 : $status.hashCode());
		final Object $stepsType = this.getStepsType();
		result = result * PRIME + ($stepsType == null ? 43 : $stepsType.hashCode());
		final Object $taskId = this.getTaskId();
		result = result * PRIME + ($taskId == null ? 43 : $taskId.hashCode());
		final Object $stageId = this.getStageId();
		result = result * PRIME + ($stageId == null ? 43 : $stageId.hashCode());
		final Object $stageName = this.getStageName();
		result = result * PRIME + ($stageName == null ? 43 : $stageName.hashCode());
		final Object $stageRemark = this.getStageRemark();
		result = result * PRIME + ($stageRemark == null ? 43 : $stageRemark.hashCode());
		final Object $processId = this.getProcessId();
		result = result * PRIME + ($processId == null ? 43 : $processId.hashCode());
		final Object $processName = this.getProcessName();
		result = result * PRIME + ($processName == null ? 43 : $processName.hashCode());
		final Object $processRemark = this.getProcessRemark();
		result = result * PRIME + ($processRemark == null ? 43 : $processRemark.hashCode());
		final Object $stepsId = this.getStepsId();
		result = result * PRIME + ($stepsId == null ? 43 : $stepsId.hashCode());
		final Object $stepsName = this.getStepsName();
		result = result * PRIME + ($stepsName == null ? 43 : $stepsName.hashCode());
		final Object $type = this.getType();
		result = result * PRIME + ($type == null ? 43 : $type.hashCode());
		final Object $templateJson = this.getTemplateJson();
		result = result * PRIME + ($templateJson == null ? 43 : $templateJson.hashCode());
		final Object $authJson = this.getAuthJson();
		result = result * PRIME + ($authJson == null ? 43 : $authJson.hashCode());
		final Object $file = this.getFile();
		result = result * PRIME + ($file == null ? 43 : $file.hashCode());
		final Object $stepsRemark = this.getStepsRemark();
		result = result * PRIME + ($stepsRemark == null ? 43 : $stepsRemark.hashCode());
		final Object $advice = this.getAdvice();
		result = result * PRIME + ($advice == null ? 43 : $advice.hashCode());
		final Object $endRemark = this.getEndRemark();
		result = result * PRIME + ($endRemark == null ? 43 : $endRemark.hashCode());
		final Object $examineFile = this.getExamineFile();
		result = result * PRIME + ($examineFile == null ? 43 : $examineFile.hashCode());
		return result;
	}
}
