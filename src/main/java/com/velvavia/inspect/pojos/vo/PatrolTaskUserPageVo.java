package com.velvavia.inspect.pojos.vo;

import com.velvavia.inspect.pojos.dao.PatrolTaskUser;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 巡察任务用户列表 Vo（巡察任务用户，按用户表关联筛选姓名）
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class PatrolTaskUserPageVo extends PatrolTaskUser {
}
