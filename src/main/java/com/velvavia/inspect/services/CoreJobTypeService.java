/*
 * Manages jobs and their type links, which are CoreJobType rows keyed by job id; type names live
 * in config enum rows. Reads filter on is_deleted = 0, and every removal or replacement is a soft
 * delete that sets is_deleted to 1 instead of removing rows. jobPage pages jobs through
 * CoreJobMapper, then looks up each job's links and each link's enum name, so its query count
 * grows with page size times links per job. jobEdit writes the job before its links because the
 * new link takes the job's id.
 */
package com.velvavia.inspect.services;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.core.mapper.CoreConfigEnumMapper;
import com.velvavia.core.mapper.CoreJobMapper;
import com.velvavia.core.pojos.DaoBase;
import com.velvavia.core.pojos.dao.CoreConfigEnum;
import com.velvavia.core.pojos.dao.CoreJob;
import com.velvavia.core.pojos.dto.IdDTO;
import com.velvavia.core.pojos.dto.PageDTO;
import com.velvavia.core.service.CoreJobService;
import com.velvavia.inspect.mapper.CoreJobTypeMapper;
import com.velvavia.inspect.pojos.dao.CoreJobType;
import com.velvavia.inspect.pojos.dto.CoreJobEditDTO;
import com.velvavia.inspect.pojos.vo.CoreJobPageVo;
import com.velvavia.inspect.pojos.vo.CoreJobTypeListVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class CoreJobTypeService extends ServiceImpl<CoreJobTypeMapper, CoreJobType> {

    @Resource
    CoreConfigEnumMapper coreConfigEnumMapper;

    @Resource
    CoreJobMapper coreJobMapper;

    @Resource
    CoreJobService coreJobService;

    //工单类型列表
    public List<CoreJobTypeListVo> typeList(String jobTypeIds) {
        // Conditions are written against the cjt alias, which the mapper's typeList query has to
        // supply.
        QueryWrapper<CoreJobType> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("cjt.is_deleted", 0);

        // 处理多选类型
        if (jobTypeIds != null && !jobTypeIds.trim().isEmpty()) {
            // Example: " 3, ,5 " splits into " 3", " " and "5 "; trimming and dropping blanks
            // leaves 3 and 5, giving cjt.type IN (3, 5). A null or blank argument skips this and
            // returns all live types.
            List<String> typeIdList = Arrays.stream(jobTypeIds.split(","))
                    .map(String::trim)
                    .filter(s -> !s.isEmpty())
                    .collect(Collectors.toList());
            // A string of only commas, such as ",,", yields an empty list, so the type filter is
            // dropped and all live types come back.
            if (!typeIdList.isEmpty()) {
                queryWrapper.in("cjt.type", typeIdList);
            }
        }
        return baseMapper.typeList(queryWrapper);
    }

    //巡检工单
    public List<CoreJobPageVo> jobPage(PageDTO dto) {
        QueryWrapper<CoreJob> wrapper = new QueryWrapper<>();
        wrapper.eq("is_deleted", 0);
        dto.likeColumns(wrapper, "name");
        Page<CoreJob> page = coreJobMapper
                .selectPage(dto.pageObj(), wrapper);

        // Only the current page's rows are returned, copied into view objects by matching property
        // names; the page's total is not passed on.
        List<CoreJobPageVo> coreJobPageVos = BeanUtil.copyToList(page.getRecords(), CoreJobPageVo.class);
        coreJobPageVos.forEach(job -> {
            //查询该job所有类型
            List<CoreJobType> list = this.list(new LambdaQueryWrapper<CoreJobType>().eq(DaoBase::getIsDeleted, 0).eq(CoreJobType::getJobId, job.getId()));

            List<String> types = new ArrayList<>();
            List<String> typeNames = new ArrayList<>();
            // Each link adds its type code, but a name is added only when the enum row exists, so
            // type and typeName can differ in length and stop lining up by position.
            list.forEach(type -> {
                types.add(type.getType());
                //取到type所对应的中文名
                CoreConfigEnum coreConfigEnum = coreConfigEnumMapper.selectById(type.getType());
                if (ObjectUtil.isNotEmpty(coreConfigEnum)) {
                    typeNames.add(coreConfigEnum.getName());
                }
            });
            // Example: links with types 3 and 5 give type "3,5" and their two names joined the
            // same way.
            job.setType(CollUtil.join(types, ","));
            job.setTypeName(CollUtil.join(typeNames, ","));
        });
        // The sort compares the joined strings lexically, so "10" comes before "3", and "3,5"
        // comes after "3". It reorders only the current page.
        return CollUtil.sortByProperty(coreJobPageVos, "type");
    }

    //巡检工单修改
    public void jobEdit(CoreJobEditDTO dto) {
        // Properties are copied by name, so an id naming an existing job makes saveOrUpdate update
        // it; otherwise the job is inserted and gets its id here.
        CoreJob coreJob = BeanUtil.copyProperties(dto, CoreJob.class);
        coreJobService.saveOrUpdate(coreJob);
        UpdateWrapper<CoreJobType> jobTypeUpdateWrapper = new UpdateWrapper<>();
        // Every link of the job is soft-deleted, including rows already deleted; update(null,
        // wrapper) applies only the wrapper's set clause.
        jobTypeUpdateWrapper.eq("job_id", coreJob.getId());
        jobTypeUpdateWrapper.set("is_deleted", 1);
        this.update(null, jobTypeUpdateWrapper);

        // One new link is saved with the DTO's type, so after an edit the job has a single live
        // type even if it had several before.
        CoreJobType coreJobType = new CoreJobType();
        coreJobType.setJobId(coreJob.getId());
        coreJobType.setType(dto.getType());
        this.save(coreJobType);
    }

    //巡检工单删除
    public void jobDel(IdDTO dto) {
        // The job goes first, then its live links; the is_deleted = 0 conditions make a repeated
        // call change no rows.
        UpdateWrapper<CoreJob> coreJobUpdateWrapper = new UpdateWrapper<>();
        coreJobUpdateWrapper.eq("is_deleted", 0);
        coreJobUpdateWrapper.eq("id", dto.getId());
        coreJobUpdateWrapper.set("is_deleted", 1);
        coreJobService.update(coreJobUpdateWrapper);

        UpdateWrapper<CoreJobType> jobTypeUpdateWrapper = new UpdateWrapper<>();
        jobTypeUpdateWrapper.eq("is_deleted", 0);
        jobTypeUpdateWrapper.eq("job_id", dto.getId());
        jobTypeUpdateWrapper.set("is_deleted", 1);
        this.update(jobTypeUpdateWrapper);
    }

    //巡检工单类型列表
    public List<CoreConfigEnum> getJobTypeList() {
        // Link type codes are ids in this same enum table, as jobPage's selectById shows; only
        // live rows whose type column is job_type are returned.
        QueryWrapper<CoreConfigEnum> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("is_deleted", 0);
        queryWrapper.eq("type", "job_type");
        return coreConfigEnumMapper.selectList(queryWrapper);
    }

    //根据类型获取工单
    public List<CoreJob> getJobListByType(String type) {
        // All filtering is left to the mapper's query; no is_deleted condition is added here.
        return baseMapper.getJobListByType(type);
    }

}
