/*
 * Spring service giving the generic MyBatis-Plus CRUD and query methods for PatrolTaskResult
 * records through PatrolTaskResultMapper, with nothing added.
 */
package com.velvavia.inspect.services;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.inspect.mapper.PatrolTaskResultMapper;
import com.velvavia.inspect.pojos.dao.PatrolTaskResult;

import org.springframework.stereotype.Service;

@Service
public class PatrolTaskResultService extends ServiceImpl<PatrolTaskResultMapper, PatrolTaskResult> {
}
