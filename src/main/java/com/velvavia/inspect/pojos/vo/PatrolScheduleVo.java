/*
 * Schedule row whose identity in sets and maps uses only type, yearId and stepsId, so rows
 * differing in names, remark or time count as duplicates.
 */
package com.velvavia.inspect.pojos.vo;

import java.util.Objects;

import lombok.Data;

@Data
public class PatrolScheduleVo {
    private String id;
    private String stepsName;
    private String processName;
    private String type;
    private String remark;
    private String createTime;

    /** 年份id */
    private String yearId;

    /** 阶段id */
    private String stageId;
    /** 流程阶段id */
    private String processId;
    /** 流程步骤id */
    private String stepsId;

    /**
     * Objects.hash accepts nulls, matching the null-safe equals below.
     */
    @Override
    public int hashCode() {
        return Objects.hash(type,yearId,stepsId);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj){
            return true;
        }
        // An exact class match, not instanceof, keeps equality symmetric with subclasses.
        if (obj == null || getClass() != obj.getClass()){
            return false;
        }
        PatrolScheduleVo other = (PatrolScheduleVo)obj;
        return Objects.equals(type,other.type)
                && Objects.equals(yearId,other.yearId)
                && Objects.equals(stepsId,other.stepsId);
    }
}
