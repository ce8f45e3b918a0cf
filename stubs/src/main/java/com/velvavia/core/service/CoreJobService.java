package com.velvavia.core.service;

import com.velvavia.core.mapper.CoreJobMapper;
import com.velvavia.core.pojos.dao.CoreJob;

import org.springframework.stereotype.Service;

/**
 * 框架替身：代替框架的职务服务
 */
@Service
public class CoreJobService extends TsServiceBase<CoreJobMapper, CoreJob> {
}
