package com.velvavia.inspect.pojos.vo;

import com.velvavia.inspect.pojos.bean.JobBean;
import lombok.Data;

import java.util.List;

/**
 * 单位负责人列表 Vo
 */
@Data
public class CompanyUserVo {
    /**用户id*/
    private String userId;
    /**单位id*/
    private String companyId;
    /**工号*/
    private String no;
    /**姓名*/
    private String name;
    /**在该单位担任的职位*/
    private List<JobBean> jobList;
}
