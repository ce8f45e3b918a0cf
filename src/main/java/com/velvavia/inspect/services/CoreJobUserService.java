/*
 * Service offering only the generic MyBatis-Plus create, read, update and delete operations for
 * CoreJobUser rows.
 */
package com.velvavia.inspect.services;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.core.mapper.CoreJobUserMapper;
import com.velvavia.core.pojos.dao.CoreJobUser;

import org.springframework.stereotype.Service;

@Service
public class CoreJobUserService extends ServiceImpl<CoreJobUserMapper, CoreJobUser> {
}
