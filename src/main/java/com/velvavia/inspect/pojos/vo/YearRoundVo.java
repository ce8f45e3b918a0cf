package com.velvavia.inspect.pojos.vo;

import com.velvavia.inspect.pojos.bean.IdStringBean;
import com.velvavia.inspect.pojos.dao.PwRound;
import lombok.Data;
import lombok.ToString;

import java.util.List;

/**
 * 巡检人员的轮次概览
 */
@Data
@ToString
public class YearRoundVo extends PwRound {
    //已巡检的单位
    List<IdStringBean> patrolled;
    //未巡检的单位
    List<IdStringBean> unPatrolled;
}
