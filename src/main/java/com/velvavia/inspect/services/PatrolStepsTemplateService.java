package com.velvavia.inspect.services;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.inspect.mapper.PatrolStepsTemplateMapper;
import com.velvavia.inspect.pojos.dao.PatrolStepsTemplate;

import org.springframework.stereotype.Service;

/**
 * 步骤文件模版表服务类
 */
@Service
public class PatrolStepsTemplateService extends ServiceImpl<PatrolStepsTemplateMapper, PatrolStepsTemplate> {
}
