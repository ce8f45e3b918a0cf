package com.velvavia.inspect.services;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.inspect.mapper.PatrolTaskWarnMapper;
import com.velvavia.inspect.pojos.dao.PatrolTaskWarn;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 巡检任务预警表 服务实现类
 * </p>
 */
@Service
public class PatrolTaskWarnService extends ServiceImpl<PatrolTaskWarnMapper, PatrolTaskWarn> {

}
