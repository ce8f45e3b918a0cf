package com.velvavia.core.pojos.dto;

import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import lombok.Data;

/**
 * 框架替身：代替框架的分页参数
 */
@Data
public class PageDTO {

    /** 页码 */
    private long page = 1;

    /** 每页条数，-1 不分页 */
    private long pageSize = 10;

    /** 搜索关键字 */
    private String keyword;

    public <T> Page<T> pageObj() {
        return new Page<>(page, pageSize);
    }

    /**
     * 关键字不为空时，加上各列 LIKE 关键字的 OR 条件组
     */
    public <T> void likeColumns(QueryWrapper<T> wrapper, String... columns) {
        String kw = StrUtil.trim(keyword);
        if (StrUtil.isEmpty(kw) || columns == null || columns.length == 0) {
            return;
        }
        wrapper.and(w -> {
            for (String column : columns) {
                w.like(column, kw).or();
            }
        });
    }
}
