/*
 * Groups the per-company problem count entries of one year, which is identified by its id and
 * name.
 */
package com.velvavia.inspect.pojos.vo.screen;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import java.util.List;

/**
 * 各个单位各个年份的数量
 */
@Data
@EqualsAndHashCode
@ToString
public class CompanyYearProblemCountVo {
    private String yearName;
    private String yearId;
    private List<CompanyProblemCountVo> list;
}
