/*
 * Maintains yearly patrol rounds (PwRound) and the years bound to them (PwRoundYear). It pages
 * rounds with the companies that were and were not patrolled, and pages years with their problem
 * counts. It also saves years and lists the years a user has assignments in. Deletion only sets
 * is_deleted to 1: a round cannot be deleted while live years reference it through year_round_id,
 * and a year cannot be deleted while live tasks reference it through year_id.
 */
package com.velvavia.inspect.services;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.core.pojos.dto.IdDTO;
import com.velvavia.core.pojos.dto.PageDTO;
import com.velvavia.core.service.TsServiceBase;
import com.velvavia.inspect.mapper.PwRoundMapper;
import com.velvavia.inspect.mapper.PwRoundYearMapper;
import com.velvavia.inspect.pojos.bean.IdStringBean;
import com.velvavia.inspect.pojos.dao.PatrolCompany;
import com.velvavia.inspect.pojos.dao.PatrolTask;
import com.velvavia.inspect.pojos.dao.PwRound;
import com.velvavia.inspect.pojos.dao.PwRoundYear;
import com.velvavia.inspect.pojos.vo.PwRoundYearVo;
import com.velvavia.inspect.pojos.vo.YearRoundVo;
import com.velvavia.inspect.pojos.vo.screen.BasicDataVo;
import com.velvavia.util.exception.ApiException;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 年度轮次配置表 服务实现类
 * </p>
 */
@Service
public class PwRoundService extends TsServiceBase<PwRoundMapper, PwRound> {

    @Resource
    PwRoundYearMapper pwRoundYearMapper;
    @Resource
    PatrolCompanyService patrolCompanyService;
    @Resource
    PatrolTaskService patrolTaskService;

    public PwRoundYearMapper getPwRoundYearMapper() {
        return pwRoundYearMapper;
    }

    /**
     * 按照年度轮次配置 查询企业和对应巡检状态
     * @param dto
     * @return
     */
    public Page<YearRoundVo> roundPage(PageDTO dto) {
        QueryWrapper<PwRound> wrapper = new QueryWrapper<>();
        // Newest rounds come first.
        wrapper.eq("is_deleted", 0).orderByDesc("create_time");
        Page<YearRoundVo> patrolYearRoundPage = baseMapper.yearRoundPage(dto.pageObj(), wrapper);
        //排除id为1、2、3的企业
        List<String> strings = CollUtil.newArrayList("1", "2", "3");
        //查询所有企业
        List<PatrolCompany> allCompany = patrolCompanyService.list(new QueryWrapper<PatrolCompany>().eq("is_deleted",0).notIn("id",strings));
        // Without any company, the page is returned with neither list filled in.
        if (CollUtil.isEmpty(allCompany)){
            return patrolYearRoundPage;
        }
        for (YearRoundVo record : patrolYearRoundPage.getRecords()) {
            //获取已巡检的企业
            List<IdStringBean> patrolled = baseMapper.getYearRoundCompany(record.getId());
            record.setPatrolled(patrolled);
            //计算未巡检的企业
            List<IdStringBean> unPatrolled = new ArrayList<>();
            // Unpatrolled is every remaining company whose id is absent from patrolled. With
            // companies A, B and C and patrolled [A], the list becomes [B, C]. The setter runs on
            // every pass with the same list object, so the record ends up holding the full result.
            allCompany.stream().forEach(obj ->{
                List<String> collect = patrolled.stream().map(IdStringBean::getId).collect(Collectors.toList());
                if (!CollUtil.contains(collect, obj.getId())){
                    IdStringBean idStringBean = new IdStringBean();
                    idStringBean.setId(obj.getId());
                    idStringBean.setStr(obj.getName());
                    unPatrolled.add(idStringBean);
                }
                record.setUnPatrolled(unPatrolled);

            });
        }

        return patrolYearRoundPage;
    }

    /**
     * 删除年度轮次
     * @param dto
     */
    public void roundDel(IdDTO dto) {
        // Refuses the delete with an ApiException if any live year still points at this round.
        List<PwRoundYear> yearList = pwRoundYearMapper.selectList(new QueryWrapper<PwRoundYear>().eq("is_deleted", 0).eq("year_round_id", dto.getId()));
        if (CollUtil.isNotEmpty(yearList)){
            throw new ApiException("存在绑定轮次的年份,请先删除年份");
        }
        LambdaUpdateWrapper<PwRound> wrapper = new LambdaUpdateWrapper<>();
        wrapper.eq(PwRound::getId, dto.getId());
        wrapper.set(PwRound::getIsDeleted, 1);
        update(wrapper);
    }

    /**
     * 查询年度
     * @param dto
     * @return
     */
    public Page<PwRoundYearVo> yearPage(PageDTO dto) {
        QueryWrapper<PwRoundYear> wrapper = new QueryWrapper<>();
        wrapper.eq("py.is_deleted", 0);
        wrapper.orderByDesc("py.start_time");
        // The DTO's keyword filter is applied to both the year name and the round name, using the
        // aliases of the mapper's page query.
        dto.likeColumns(wrapper, "py.name", "pyr.name");
        Page<PwRoundYearVo> page = pwRoundYearMapper.page(dto.pageObj(), wrapper);
        for (PwRoundYearVo record : page.getRecords()) {
            // Issues one aggregate query per year on the page, limited to that year's live tasks,
            // to fill the found and solved problem counts.
            BasicDataVo basicData = patrolTaskService.getBaseMapper().getBasicData(new QueryWrapper<PatrolTask>().eq("pt.is_deleted", 0).eq("pt.year_id", record.getId()));
            record.setFindProblemCount(basicData.getFindProblemCount());
            record.setSolvedProblemCount(basicData.getSolvedProblemCount());
        }
        return page;
    }

    /**
     * 新增或编辑年度
     * @param pwRoundYear
     */
    public void yearUpdate(PwRoundYear pwRoundYear) {
        // A null or empty id means a new year is inserted. Any other id updates that row by id.
        if (StrUtil.isEmpty(pwRoundYear.getId())){
            pwRoundYearMapper.insert(pwRoundYear);
        }else{
            pwRoundYearMapper.updateById(pwRoundYear);
        }
    }

    /**
     * 删除年度
     * @param dto
     */
    public void yearDel(IdDTO dto) {
        // Any live task in this year blocks the delete with an ApiException.
        List<PatrolTask> taskList = patrolTaskService.list(new QueryWrapper<PatrolTask>().eq("is_deleted", 0).eq("year_id", dto.getId()));
        if (CollUtil.isNotEmpty(taskList)){
            throw new ApiException("存在绑定的任务,如想删除请先删除对应的任务");
        }
        LambdaUpdateWrapper<PwRoundYear> updateWrapper = new LambdaUpdateWrapper<>();
        updateWrapper.eq(PwRoundYear::getId,dto.getId());
        updateWrapper.set(PwRoundYear::getIsDeleted,1);
        // With a null entity, only the set clause from the wrapper is written.
        pwRoundYearMapper.update(null,updateWrapper);
    }

    /**
     * 根据用户获取年度
     * @param userId
     * @return
     */
    public List<PwRoundYear> yearList(String userId) {

        // Joins years to task-user rows, so a year appears only if the user holds a live
        // assignment in it. groupBy on py.id collapses years reached through several assignments
        // into one row, and the newest start time comes first.
        return pwRoundYearMapper.yearList(new QueryWrapper<PwRoundYear>().eq("py.is_deleted", 0).eq("ptu.user_id", userId).groupBy("py.id").orderByDesc("py.start_time"));
    }



}
