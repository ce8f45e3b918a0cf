/*
 * Company round rows: BaseMapper CRUD, a paged per-year view built from a wrapper, and a company
 * lookup keyed by a single id.
 */
package com.velvavia.inspect.mapper;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.inspect.pojos.bean.IdStringBean;
import com.velvavia.inspect.pojos.dao.PwRound;
import com.velvavia.inspect.pojos.vo.YearRoundVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 监察企业轮空表 Mapper 接口
 * </p>
 *
 */
public interface PwRoundMapper extends BaseMapper<PwRound> {

    Page<YearRoundVo> yearRoundPage(Page<Object> page, @Param(Constants.WRAPPER)QueryWrapper<PwRound> query);

    /**
     * The id arrives as a bare string bound under the name id, and the matching companies come
     * back as IdStringBean objects.
     */
    List<IdStringBean> getYearRoundCompany(@Param("id") String id);
}
