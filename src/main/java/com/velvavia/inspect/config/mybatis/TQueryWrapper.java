/*
 * String-column counterpart of the lambda wrapper: each method adds its condition only when the
 * value is non-empty and returns this wrapper for chaining. Column names are raw strings and must
 * match the database column names.
 */
package com.velvavia.inspect.config.mybatis;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.text.CharSequenceUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;

import java.util.Collection;

/**
 * 增强型布尔判断查询
 */
public class TQueryWrapper<T> extends QueryWrapper<T> {


    public TQueryWrapper<T> eqNotEmpty(String column, Object val) {
        if (ObjectUtil.isNotEmpty(val)) {
            eq(column, val);
        }
        return this;
    }

    /**
     * String arguments pick this overload over the Object one; both skip null and empty strings.
     */
    public TQueryWrapper<T> eqNotEmpty(String column, String val) {
        if (CharSequenceUtil.isNotEmpty(val)) {
            eq(column, val);
        }
        return this;
    }


    /**
     * A non-empty collection becomes an IN clause.
     */
    public TQueryWrapper<T> eqNotEmpty(String column, Collection<?> val) {
        if (CollUtil.isNotEmpty(val)) {
            in(column, val);
        }
        return this;
    }

    public TQueryWrapper<T> neNotEmpty(String column, String val) {
        if (StrUtil.isNotEmpty(val)) {
            ne(column, val);
        }
        return this;
    }



    /**
     * Adds a LIKE condition, not an equality.
     */
    public TQueryWrapper<T> eqNotEmptyLike(String column, String val) {
        if (CharSequenceUtil.isNotEmpty(val)) {
            like(column, val);
        }
        return this;
    }

    /**
     * dto only gates the call; val is added as a raw HAVING expression.
     */
    public TQueryWrapper<T> eqNotEmptyHaving(String dto, String val) {
        if (CharSequenceUtil.isNotEmpty(dto)) {
            having(val);
        }
        return this;
    }


    public TQueryWrapper<T> gtNotEmpty(String column, String val) {
        if (CharSequenceUtil.isNotEmpty(val)) {
            gt(column, val);
        }
        return this;
    }


    /**
     * 区间查询，两端都不为空时生效
     */
    public TQueryWrapper<T> gtNotEmptyBetween(String column, String val, String val2) {
        // Both bounds must be non-empty; with only one given, e.g. ("10", ""), no range condition
        // is added at all.
        if (StrUtil.isNotEmpty(val) && StrUtil.isNotEmpty(val2)) {
            between(column, val, val2);
        }
        return this;
    }

}
