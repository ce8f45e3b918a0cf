package com.velvavia.inspect.services.task;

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
        // Problems whose deadline falls within 7 days.
        List<PatrolTaskProblem> problems = patrolTaskProblemService.expireSoon(7);
        problems.forEach(item->{
            String taskId = item.getTaskId();
            // Only task users with status 1 are notified.
            List<PatrolTaskUser> users = patrolTaskUserService.list(new QueryWrapper<PatrolTaskUser>().eq("task_id",taskId).eq("status",1));
            // The first active step by process_id then sort names the task in the message; with no
            // active step, steps is null and building the message fails.
            PatrolTaskSteps steps = patrolTaskStepsService.getOne(new QueryWrapper<PatrolTaskSteps>().eq("task_id",taskId).eq("status",1).orderByAsc("process_id", "sort").last("limit 1"));
            users.forEach(user->{
                // equals is called on the type, so a user with a null type throws and stops the
                // loop.
                if(user.getType().equals("patrolled"))//给部门发送消息
                    utilService.sendDingMessage("巡察任务即将到期提醒",steps.getStepsName()+"，巡察任务问题即将到期，请及时处理",user.getUserId());
                if(user.getType().equals("patrol")) //给发现部门负责人发消息
                    utilService.sendDingMessage("巡察任务即将到期提醒",steps.getStepsName()+"，巡察任务问题即将到期，请及时提醒相关人员处理",user.getUserId());
            });
        });
    }

}
