package com.velvavia.inspect.pojos.dto;

import lombok.Data;

/**
 * <p>
 * 岗位、岗位类型及环节id DTO
 * </p>
 */
@Data
public class JobCompanyTypeIdDTO {


    /**
     * 岗位id
     */
    private String jobId;


    /**
     * 岗位类型id
     */
    private String jobTypeId;


    /**
     * 环节id
     */
    private String stepsId;
}
