package com.velvavia.inspect.pojos.vo;

import com.velvavia.inspect.pojos.dao.CoreUser;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.List;

/**
 * 用户列表 Vo
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class CoreUserVo extends CoreUser {
    /**用户在单位中担任职位的最高级别*/
    private Integer jobLevel;
    /**用户参与的巡察任务及职位*/
    private List<UserTaskJobVo> taskJobList;
}
