/*
 * Spring service exposing the generic MyBatis-Plus CRUD and query methods for PatrolTaskStepsFile
 * records through PatrolTaskStepsFileMapper, adding no methods of its own.
 */
package com.velvavia.inspect.services;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.inspect.mapper.PatrolTaskStepsFileMapper;
import com.velvavia.inspect.pojos.dao.PatrolTaskStepsFile;

import org.springframework.stereotype.Service;

@Service
public class PatrolTaskStepsFileService extends ServiceImpl<PatrolTaskStepsFileMapper, PatrolTaskStepsFile>  {
}
