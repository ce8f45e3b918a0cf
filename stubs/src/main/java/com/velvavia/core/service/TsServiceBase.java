package com.velvavia.core.service;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

/**
 * 框架替身：代替框架的服务基类
 */
public class TsServiceBase<M extends BaseMapper<T>, T> extends ServiceImpl<M, T> {

    /**
     * 按列值取一条未删除的数据
     */
    public T getOneByColumn(String column, Object value) {
        return getOne(new QueryWrapper<T>().eq(column, value).eq("is_deleted", 0).last("limit 1"));
    }
}
