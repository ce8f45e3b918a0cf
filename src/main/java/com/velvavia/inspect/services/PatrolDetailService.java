/*
 * Reads the patrol detail items of one step within one year, newest id first. It uses the mapper's
 * getDetail query, where alias pt supplies year_id and alias pd the detail rows with their
 * steps_id and deleted flag.
 */
package com.velvavia.inspect.services;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.inspect.mapper.PatrolDetailMapper;
import com.velvavia.inspect.pojos.dao.PatrolDetail;
import com.velvavia.inspect.pojos.vo.DetailVo;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 巡检细项 服务类
 * </p>
 */
@Service
public class PatrolDetailService extends ServiceImpl<PatrolDetailMapper, PatrolDetail> {

    public List<DetailVo> getDetail(String yearId,String stepsId){
        QueryWrapper<PatrolDetail> wrapper = new QueryWrapper<>();
        wrapper.eq("pd.is_deleted",0).eq("pt.year_id",yearId).eq("pd.steps_id",stepsId).orderByDesc("pd.id");
        return this.getBaseMapper().getDetail(wrapper);
    }

}
