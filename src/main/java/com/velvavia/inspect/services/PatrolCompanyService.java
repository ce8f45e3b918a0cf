/*
 * Manages the companies that patrol tasks are bound to. It soft-deletes a company only while no
 * task uses it, and the delete also flags its CoreUserCompany links. It pages companies with their
 * tasks of non-zero status and those tasks' patrol users attached. It creates or updates companies
 * under a unique-name rule. companyPage joins three query results in memory through maps keyed by
 * task id and by company id.
 */
package com.velvavia.inspect.services;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.core.pojos.dto.IdDTO;
import com.velvavia.inspect.mapper.PatrolCompanyMapper;
import com.velvavia.inspect.pojos.dao.CoreUserCompany;
import com.velvavia.inspect.pojos.dao.PatrolCompany;
import com.velvavia.inspect.pojos.dao.PatrolTask;
import com.velvavia.inspect.pojos.dao.PatrolTaskUser;
import com.velvavia.inspect.pojos.dto.CompanyDTO;
import com.velvavia.inspect.pojos.dto.IdPageDTO;
import com.velvavia.inspect.pojos.vo.CompanyVo;
import com.velvavia.inspect.pojos.vo.PatrolTaskVo;
import com.velvavia.util.exception.ApiException;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class PatrolCompanyService extends ServiceImpl<PatrolCompanyMapper, PatrolCompany> {
    @Resource
    CoreUserCompanyService coreUserCompanyService;
    @Resource
    PatrolTaskService patrolTaskService;
    @Resource
    PatrolTaskUserService patrolTaskUserService;





    /**
     * Any one non-deleted task referencing the company blocks deletion with an ApiException.
     * Otherwise the company row is flagged, then every non-deleted user link to it. An already
     * deleted company matches no row, but its remaining links are still flagged.
     */
    public void deleted(IdDTO dto) {
        PatrolTask one = patrolTaskService.getOne(new QueryWrapper<PatrolTask>().eq("is_deleted", 0).eq("company_id", dto.getId()).last("limit 1"));
        if (ObjectUtil.isNotNull(one)) {
            throw new ApiException("已在任务中绑定,不允许删除,或者删除已绑定该单位的任务");
        }
        UpdateWrapper<PatrolCompany> wrapper = new UpdateWrapper<>();
        wrapper.eq("is_deleted", 0).eq("id", dto.getId()).set("is_deleted", 1);
        this.update(wrapper);
        coreUserCompanyService.update(new UpdateWrapper<CoreUserCompany>().eq("is_deleted", 0).eq("company_id", dto.getId()).set("is_deleted", 1));
    }

    public Page<CompanyVo> companyPage(IdPageDTO dto) {
        //查询企事业单位信息
        QueryWrapper<PatrolCompany> wrapper = new QueryWrapper<>();
        wrapper.eq("pc.is_deleted",0).groupBy("pc.id");
        // An id of "0" leaves the companies with ids 1, 2 and 3 out of the page. Any other id,
        // including null, keeps them in.
        if (StrUtil.equals(dto.getId(),"0")){
            wrapper.notIn("pc.id","1","2","3");
        }
        dto.likeColumns(wrapper,"pc.name");
        Page<CompanyVo> page = this.getBaseMapper().page(dto.pageObj(), wrapper);
        //获取id列表
        List<String> companyIds = page.getRecords().stream().map(obj -> obj.getId()).collect(Collectors.toList());
        // 找到与单位绑定的巡检任务
        if (CollUtil.isNotEmpty(companyIds)){
            // Loads only non-deleted tasks of the companies on this page whose status is not 0. An
            // empty page skips this whole block, so list and taskCount stay unset.
            List<PatrolTaskVo> taskVos = patrolTaskService.getBaseMapper().taskList(new QueryWrapper<PatrolTask>().eq("pt.is_deleted", 0).in("pt.company_id", companyIds).ne("pt.status", 0));
            //获取所有绑定的人
            List<PatrolTaskUser> taskUser = patrolTaskUserService.list(new QueryWrapper<PatrolTaskUser>().eq("is_deleted", 0)
                    .eq("type", "patrol"));
            //按照taskId进行分组
            Map<String, List<PatrolTaskUser>> byTaskIdUserList = taskUser.stream().collect(Collectors.groupingBy(PatrolTaskUser::getTaskId));
            // The user map holds every non-deleted patrol-type task user, not just those of the
            // loaded tasks. A task with no entry keeps its userList unset.
            List<PatrolTaskVo> taskVosFinish =  taskVos.stream().map(obj->{
                if (CollUtil.isNotEmpty(byTaskIdUserList.get(obj.getId()))){
                    obj.setUserList(byTaskIdUserList.get(obj.getId()));
                }
                return obj;
            }).collect(Collectors.toList());
            // Groups the tasks by company id. For example, a company with three loaded tasks gets
            // that list and taskCount 3. A company with none gets a null list and taskCount 0.
            Map<String, List<PatrolTaskVo>> collect = taskVosFinish.stream().collect(Collectors.groupingBy(PatrolTask::getCompanyId));
            for (CompanyVo record : page.getRecords()) {
                record.setList(collect.get(record.getId()));
                if (CollUtil.isEmpty(collect.get(record.getId()))){
                    record.setTaskCount(0);
                }else {
                    record.setTaskCount(collect.get(record.getId()).size());
                }

            }
        }

        return page;
    }

    /**
     * Rejects a name already used by another non-deleted company. A new company has no id, so
     * StrUtil.equals fails and any match throws. An update may keep its own name.
     */
    public void edit(CompanyDTO dto) {
        PatrolCompany sameName = this.getOne(new QueryWrapper<PatrolCompany>().eq("is_deleted", 0).eq("name", dto.getName()).last("limit 1"));
        if (ObjectUtil.isNotNull(sameName) && !StrUtil.equals(dto.getId(),sameName.getId())){
            throw new ApiException("有相同名称单位存在,请勿重复添加");
        }
        this.saveOrUpdate(BeanUtil.copyProperties(dto, PatrolCompany.class));
    }

    public CoreUserCompanyService getCoreUserCompanyService() {
        return coreUserCompanyService;
    }

    public PatrolTaskService getPatrolTaskService() {
        return patrolTaskService;
    }

    public PatrolTaskUserService getPatrolTaskUserService() {
        return patrolTaskUserService;
    }
}
