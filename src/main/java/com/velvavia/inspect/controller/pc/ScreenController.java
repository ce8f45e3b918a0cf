/*
 * Serves read-only dashboard aggregates under /screen. Each GET endpoint takes no input, calls one
 * PatrolTaskService method and returns its result unchanged inside ApiResp. No paging and no user
 * token are involved, so every caller receives the same figures.
 */
package com.velvavia.inspect.controller.pc;

import com.velvavia.inspect.pojos.vo.screen.BasicDataVo;
import com.velvavia.inspect.pojos.vo.screen.CompanyCountVo;
import com.velvavia.inspect.pojos.vo.screen.CompanyYearProblemCountVo;
import com.velvavia.inspect.pojos.vo.screen.RoundYearProblemVo;
import com.velvavia.inspect.pojos.vo.screen.UserPatrolCountVo;
import com.velvavia.inspect.pojos.vo.screen.YearCompanyVo;
import com.velvavia.inspect.services.PatrolTaskService;
import com.velvavia.util.pojos.ApiResp;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 巡察大屏
 * </p>
 *
 */
@RestController
@RequestMapping("/screen")
public class ScreenController {
    /**
     * The single service behind every dashboard endpoint in this controller.
     */
    @Resource
    PatrolTaskService patrolTaskService;

    /**
     *  获取巡察大屏顶部数据
     */
    @GetMapping("/top")
    public ApiResp<BasicDataVo> getData() {
        // Returns the top-of-screen summary as one object rather than a list.
        return ApiResp.respOK(patrolTaskService.getBasicData());
    }
    /**
     *  每年查处问题数的数据(每年查处）
     */
    @GetMapping("/year/problem")
    public ApiResp<List<RoundYearProblemVo>> getYearProblemCount(){
        // Returns the problem counts grouped per year in the list shape built by the service.
        return ApiResp.respOK(patrolTaskService.getYearProblemCount());
    }
    /**
     *  每家公司的每年问题数量(每家公司）
     */
    @GetMapping("/year/company/problem")
    public ApiResp<List<CompanyYearProblemCountVo>> getCompanyYearProblemCount(){
        // Returns the problem counts for each company and year.
        return ApiResp.respOK(patrolTaskService.getCompanyYearProblemCount());
    }
    /**
     *  每个用户的巡查数量
     */
    @GetMapping("/user/count")
    public ApiResp<List<UserPatrolCountVo>> getUserPatrolCount(){
        // Returns how many patrols each user took part in.
        return ApiResp.respOK(patrolTaskService.getUserPatrolCount());
    }
    /**
     *  每家公司被巡查次数
     */
    @GetMapping("/company/count")
    public ApiResp<List<CompanyCountVo>> getCompanyPatrolCount(){
        // Returns how many times each company was patrolled.
        return ApiResp.respOK(patrolTaskService.getCompanyPatrolCount());
    }
    /**
     *  每家公司每年被巡的数量
     */
    @GetMapping("/year/company/detail")
    public ApiResp<List<YearCompanyVo>> getYearCompanyDetail(){
        // Returns, for each year, the per-company patrol breakdown.
        return ApiResp.respOK(patrolTaskService.getYearCompanyDetail());
    }
}
