/*
 * Runs a daily job that reminds the users linked to a patrol task about problems nearing their
 * deadline. Problems come from expireSoon. Each problem's task supplies the active users and a
 * step whose name heads the message, and sendDingMessage sends one message per qualifying user.
 */
package com.velvavia.inspect.services.task;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.velvavia.inspect.pojos.dao.PatrolTaskProblem;
import com.velvavia.inspect.pojos.dao.PatrolTaskSteps;
import com.velvavia.inspect.pojos.dao.PatrolTaskUser;
import com.velvavia.inspect.services.PatrolTaskProblemService;
import com.velvavia.inspect.services.PatrolTaskStepsService;
import com.velvavia.inspect.services.PatrolTaskUserService;
import com.velvavia.inspect.services.UtilService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;

@Configuration
@EnableScheduling
public class task {

    @Resource
    PatrolTaskProblemService patrolTaskProblemService;
    @Resource
    PatrolTaskUserService patrolTaskUserService;
    @Resource
    PatrolTaskStepsService patrolTaskStepsService;
    @Resource
    UtilService utilService;

    /**
     * 问题超期即将提醒
     */
    @Scheduled(cron = "0 10 0 * * ?")
    void TaskProblemExpireSoonNotice(){
        List<PatrolTaskProblem> problems = patrolTaskProblemService.expireSoon(7);
        problems.forEach(item->{
            String taskId = item.getTaskId();
            // Only users with status 1 on this task are used. The query runs even when the task is
            // later skipped for having no step.
            List<PatrolTaskUser> users = patrolTaskUserService.list(new QueryWrapper<PatrolTaskUser>().eq("task_id",taskId).eq("status",1));
            // The first active step by process_id then sort names the task in the message; a task
            // with no active step (all steps finished) is named by its last step, and a task with
            // no steps (never started) is skipped.
            PatrolTaskSteps steps = ObjectUtil.defaultIfNull(patrolTaskStepsService.getOne(new QueryWrapper<PatrolTaskSteps>().eq("task_id",taskId).eq("status",1).orderByAsc("process_id", "sort").last("limit 1")),
                    () -> patrolTaskStepsService.getOne(new QueryWrapper<PatrolTaskSteps>().eq("task_id",taskId).orderByDesc("stage_sort","process_sort","sort").last("limit 1")));
            if (steps == null) {
                // This return leaves only the lambda for the current problem, so the remaining
                // problems are still processed.
                return;
            }
            // Users of type patrolled and patrol get differently worded messages, and any other
            // type gets none. A task with three expiring problems messages each such user three
            // times.
            users.forEach(user->{
                if(StrUtil.equals(user.getType(), "patrolled"))//给部门发送消息
                    utilService.sendDingMessage("巡察任务即将到期提醒",steps.getStepsName()+"，巡察任务问题即将到期，请及时处理",user.getUserId());
                if(StrUtil.equals(user.getType(), "patrol")) //给发现部门负责人发消息
                    utilService.sendDingMessage("巡察任务即将到期提醒",steps.getStepsName()+"，巡察任务问题即将到期，请及时提醒相关人员处理",user.getUserId());
            });
        });
    }

}
