package com.velvavia.inspect.pojos.vo;

import com.velvavia.inspect.pojos.dao.PatrolDetail;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 巡察明细 Vo
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class DetailVo extends PatrolDetail {
    /**被巡单位名称*/
    private String companyName;
}
