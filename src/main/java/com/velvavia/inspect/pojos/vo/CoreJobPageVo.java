package com.velvavia.inspect.pojos.vo;

import com.velvavia.core.pojos.dao.CoreJob;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 职位列表 Vo
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class CoreJobPageVo extends CoreJob {
    /**职位类型id，多个用逗号分隔*/
    private String type;
    /**职位类型名称，多个用逗号分隔*/
    private String typeName;
}
