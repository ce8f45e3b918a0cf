package com.velvavia.inspect.services;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.inspect.mapper.PatrolFileExamineMapper;
import com.velvavia.inspect.pojos.dao.PatrolFileExamine;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 文件考核 服务类
 * </p>
 */
@Service
public class PatrolFileExamineService extends ServiceImpl<PatrolFileExamineMapper, PatrolFileExamine> {

}
