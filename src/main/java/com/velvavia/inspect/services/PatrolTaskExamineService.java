/*
 * Answers whether a user holds the current review of a task step.
 */
package com.velvavia.inspect.services;

import cn.hutool.core.util.ObjectUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.inspect.mapper.PatrolTaskExamineMapper;
import com.velvavia.inspect.pojos.dao.PatrolTaskExamine;

import org.springframework.stereotype.Service;

/**
 * 工作任务步骤审核表服务类
 */
@Service
public class PatrolTaskExamineService extends ServiceImpl<PatrolTaskExamineMapper, PatrolTaskExamine> {

        /**
         * Returns "1" when an undeleted review row with is_now = 1 links this user to the task
         * step given by id, else "0"; limit 1 keeps getOne to a single row when several match.
         */
        public String getType(String id,String userId){
            PatrolTaskExamine one = this.getOne(new QueryWrapper<PatrolTaskExamine>().eq("is_deleted",0).eq("user_id",userId)
                    .eq("task_steps_id",id).eq("is_now",1).last("limit 1"));
            if (ObjectUtil.isNotNull(one)){
                return "1";
            }
            return "0";

        }


}
