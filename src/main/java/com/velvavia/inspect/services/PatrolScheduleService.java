/*
 * Pages through schedule rows with the mapper's own page query, narrowed by user and type, hiding
 * soft-deleted rows and putting the newest first.
 */
package com.velvavia.inspect.services;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.inspect.config.mybatis.TQueryWrapper;
import com.velvavia.inspect.mapper.PatrolScheduleMapper;
import com.velvavia.inspect.pojos.dao.PatrolSchedule;
import com.velvavia.inspect.pojos.dto.SchedulePageDTO;
import com.velvavia.inspect.pojos.vo.PatrolScheduleVo;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 进度表服务类
 */
@Service
public class PatrolScheduleService extends ServiceImpl<PatrolScheduleMapper, PatrolSchedule> {
    @Autowired
    CoreUserService coreUserService;

    /**
     * The ps. prefixes assume the mapper's query aliases the schedule table as ps; user and type
     * go through eqNotEmpty, while is_deleted = 0 is added on every call.
     */
    public Page<PatrolScheduleVo> page(SchedulePageDTO dto, String userId) {
        return this.baseMapper.page(dto.pageObj(), new TQueryWrapper<PatrolSchedule>()
                .eqNotEmpty("ps.user_id", userId)
                .eqNotEmpty("ps.type",dto.getType())
                .eq("ps.is_deleted", 0)
                .orderByDesc("ps.create_time")
        );
    }
}
