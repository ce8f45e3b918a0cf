package com.velvavia.core.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.core.pojos.dao.CoreJobUser;

/**
 * 框架替身：代替框架的 CoreJobUser 映射器
 */
public interface CoreJobUserMapper extends BaseMapper<CoreJobUser> {
}
