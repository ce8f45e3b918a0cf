/*
 * Manages patrol years and the rounds inside them under /year, offering paged listing, deletion by
 * id and create-or-update for each, all through one PwRoundService. Both edit endpoints copy the
 * validated DTO into the persistent entity with Hutool BeanUtil before saving, so DTO and entity
 * property names must match for a value to carry over. Only the year edit carries @OperationLog.
 */
package com.velvavia.inspect.controller;

import cn.hutool.core.bean.BeanUtil;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.operation.OperationLog;
import com.velvavia.core.pojos.dto.IdDTO;
import com.velvavia.core.pojos.dto.PageDTO;
import com.velvavia.inspect.pojos.dao.PwRound;
import com.velvavia.inspect.pojos.dao.PwRoundYear;
import com.velvavia.inspect.pojos.dto.PatrolYearEditDTO;
import com.velvavia.inspect.pojos.dto.PatrolYearRoundEditDTO;
import com.velvavia.inspect.pojos.vo.PwRoundYearVo;
import com.velvavia.inspect.pojos.vo.YearRoundVo;
import com.velvavia.inspect.services.PwRoundService;
import com.velvavia.util.pojos.ApiResp;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 巡察年份、轮次 前端控制器
 * </p>
*/
@RestController
@RequestMapping("/year")
public class YearController {
    /**
     * One service backs both the year and the round endpoints, so year and round operations share
     * this single dependency.
     */
    @Resource
    PwRoundService pwRoundService;
    /**
     * 巡查年份数据展示
     */
    @GetMapping("/page")
    public ApiResp<List<PwRoundYearVo>> yearPage(PageDTO dto) {
        // The query comes back as a Page, and only its records plus the total count are forwarded
        // to the client.
        Page<PwRoundYearVo> page = pwRoundService.yearPage(dto);
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }
    /**
     * 删除巡查年份
     */
    @PostMapping("/del")
    public ApiResp<String> yearDel(@RequestBody @Valid IdDTO dto) {
        // Deletion of a year is delegated by id. Whether its rounds are affected is decided inside
        // yearDel, not here.
        pwRoundService.yearDel(dto);
        return ApiResp.respOK("");
    }
    /**
     * 巡查年份编辑（新增）
     */
    @OperationLog(title = "巡查年份管理", subject = "巡查年份编辑")
    @PostMapping("/edit")
    public ApiResp<String> yearEdit(@RequestBody @Valid PatrolYearEditDTO dto) {
        // copyProperties builds a new PwRoundYear and fills only the properties whose names match
        // the DTO. Fields without a counterpart are silently dropped. Whether this inserts or
        // updates is left to yearUpdate.
        PwRoundYear pwRoundYear  = BeanUtil.copyProperties(dto, PwRoundYear.class);
        pwRoundService.yearUpdate(pwRoundYear);
        return ApiResp.respOK("");
    }
    /**
     * 巡查轮次展示
     */
    @GetMapping("/round/page")
    public ApiResp<List<YearRoundVo>> yearRoundPage(PageDTO dto) {
        // Rounds are paged with the same PageDTO shape as years, and again only records and total
        // are returned.
        Page<YearRoundVo> page = pwRoundService.roundPage(dto);
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }
    /**
     * 删除巡察轮次表
     */
    @PostMapping("/round/del")
    public ApiResp<String> yearRoundDel(@RequestBody @Valid IdDTO dto) {
        // Rounds are deleted by id through roundDel, separate from the year deletion above.
        pwRoundService.roundDel(dto);
        return ApiResp.respOK("");
    }
    /**
     * 巡查轮次编辑（新增）
     */
    @PostMapping("/round/edit")
    public ApiResp<String> yearRoundEdit(@RequestBody @Valid PatrolYearRoundEditDTO dto) {
        // Unlike the year edit, the copied round entity goes straight to saveOrUpdate. That call
        // chooses between insert and update from the id carried over from the DTO.
        PwRound pwRound = BeanUtil.copyProperties(dto, PwRound.class);
        pwRoundService.saveOrUpdate(pwRound);
        return ApiResp.respOK("");
    }
}
