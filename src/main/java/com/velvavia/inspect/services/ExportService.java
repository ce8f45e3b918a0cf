/*
 * Exports the user list as an Excel file. It fetches users through CoreUserService, copies them
 * into export rows and turns the sex code into a text label. It returns whatever
 * UtilService.writeExcel returns.
 */
package com.velvavia.inspect.services;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.core.pojos.dto.PageDTO;
import com.velvavia.inspect.pojos.vo.CoreUserVo;
import com.velvavia.inspect.pojos.vo.ExportUserVo;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class ExportService {
    @Resource
    CoreUserService coreUserService;

    public String userExport(){
        PageDTO pageDTO = new PageDTO();
        // A MyBatis-Plus page with a negative size applies no row limit. The null sort picks
        // getUserList's plain branch, so no task-job lists are loaded.
        pageDTO.setPageSize(- 1L);
        Page<CoreUserVo> page = coreUserService.getUserList(pageDTO,null);
        List<ExportUserVo> exportUserVos = BeanUtil.copyToList(page.getRecords(), ExportUserVo.class);
        exportUserVos.stream().forEach(exportUserVo -> {
            // Codes "1" and "0" map to the two sex labels. Null or any other value gets the
            // unknown label.
            if (StrUtil.equals(exportUserVo.getSex(),"1")){
                exportUserVo.setSex("男");
            }else if (StrUtil.equals(exportUserVo.getSex(),"0")){
                exportUserVo.setSex("女");
            }else {
                exportUserVo.setSex("未知");
            }
        });
        return UtilService.writeExcel(exportUserVos, "导出人才库用户", ExportUserVo.class);
    }
}
