package com.velvavia.inspect.pojos.vo.screen;

import lombok.Data;

/**
 * 每家单位被巡察次数
 */
@Data
public class CompanyCountVo {
    /**单位id*/
    private String companyId;
    /**单位名称（简称）*/
    private String companyName;
    /**被巡察次数*/
    private Integer count;
}
