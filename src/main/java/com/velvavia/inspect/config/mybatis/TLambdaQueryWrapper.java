/*
 * Extends the MyBatis-Plus lambda query wrapper with builders that add a condition only when the
 * supplied value is non-empty, so optional filter fields can be chained without null checks. Each
 * conditional method returns this wrapper for further chaining. likeColumns turns a page keyword
 * into a grouped OR of LIKE clauses across several columns.
 */
package com.velvavia.inspect.config.mybatis;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.text.CharSequenceUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.velvavia.core.pojos.dto.PageDTO;

import java.util.Collection;

public class TLambdaQueryWrapper<T> extends LambdaQueryWrapper<T> {


    public TLambdaQueryWrapper<T> eqNotEmpty(SFunction<T, ?> column, Object val) {
        if (ObjectUtil.isNotEmpty(val)) {
            eq(column, val);
        }
        return this;
    }

    /**
     * A non-empty collection becomes an IN clause, not an equality.
     */
    public TLambdaQueryWrapper<T> eqNotEmpty(SFunction<T, ?> column, Collection<?> val) {
        if (CollUtil.isNotEmpty(val)) {
            in(column, val);
        }
        return this;
    }

    public TLambdaQueryWrapper<T> eqNotEmpty(SFunction<T, ?> column, String val) {
        if (CharSequenceUtil.isNotEmpty(val)) {
            eq(column, val);
        }
        return this;
    }


    public TLambdaQueryWrapper<T> neNotEmpty(SFunction<T, ?> column, String val) {
        if (CharSequenceUtil.isNotEmpty(val)) {
            ne(column, val);
        }
        return this;
    }

    /**
     * Despite the name, this adds a LIKE condition rather than an equality.
     */
    public TLambdaQueryWrapper<T> eqNotEmptyLike(SFunction<T, ?> column, String val) {
        if (CharSequenceUtil.isNotEmpty(val)) {
            like(column, val);
        }
        return this;
    }

    /**
     * dto only decides whether the call happens; val is passed to having as a raw SQL expression.
     */
    public TLambdaQueryWrapper<T> eqNotEmptyHaving(String dto, String val) {
        if (CharSequenceUtil.isNotEmpty(dto)) {
            having(val);
        }
        return this;
    }


    public TLambdaQueryWrapper<T> gtNotEmpty(SFunction<T, ?> column, String val) {
        if (CharSequenceUtil.isNotEmpty(val)) {
            gt(column, val);
        }
        return this;
    }

    /**
     * Returns the base LambdaQueryWrapper type, so the methods of this class cannot be chained
     * after it without a cast.
     */
    @SafeVarargs
    public final LambdaQueryWrapper<T> likeColumns(PageDTO pageDTO, SFunction<T, ?>... columns) {
        String keyword = StrUtil.trim(pageDTO.getKeyword());
        // A keyword that is blank after trimming, or no columns, leaves the query unchanged.
        if (StrUtil.isEmpty(keyword) || columns == null || columns.length <= 0) {
            return this;
        }
        // and(...) keeps the ORs in one group, e.g. columns name and code with keyword k give AND
        // (name LIKE k OR code LIKE k).
        return and(s -> {
            for (SFunction<T, ?> column : columns) {
                s.like(column, keyword).or();
            }
        });
    }

}
