/*
 * Task-step table access: BaseMapper CRUD plus three wrapper-filtered reads that return step
 * beans, a company name and step entities.
 */
package com.velvavia.inspect.mapper;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.velvavia.inspect.pojos.bean.TaskStepsBean;
import com.velvavia.inspect.pojos.dao.PatrolTaskSteps;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 监察任务步骤 Mapper 接口
 * </p>
 *
 */
public interface PatrolTaskStepsMapper extends BaseMapper<PatrolTaskSteps> {

    List<TaskStepsBean> taskList(@Param(Constants.WRAPPER) QueryWrapper<PatrolTaskSteps> query);

    /**
     * Returns one String, so the wrapper must narrow the match to a single row; several rows make
     * MyBatis fail, and none gives null.
     */
    String getCompanyName(@Param(Constants.WRAPPER) QueryWrapper<PatrolTaskSteps> query);

    List<PatrolTaskSteps> getTaskSteps(@Param(Constants.WRAPPER) QueryWrapper<PatrolTaskSteps> query);
}
