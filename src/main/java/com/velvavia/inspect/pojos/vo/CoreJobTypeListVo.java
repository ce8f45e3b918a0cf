/*
 * Adds display names to CoreJobType; equals and hashCode skip inherited fields, comparing only
 * these two.
 */
package com.velvavia.inspect.pojos.vo;

import com.velvavia.inspect.pojos.dao.CoreJobType;

import lombok.Data;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = false)
@Data
public class CoreJobTypeListVo extends CoreJobType {

    private String enumName;

    private String jobName;
}
