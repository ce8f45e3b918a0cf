/*
 * Answers whether a given date is a holiday by fetching a yearly holiday JSON document over HTTP
 * and looking the date up under its "holiday" object. The URL is read from system configuration
 * under system_sync_holiday_url, which getTextOrCreate fills with a default the first time. Each
 * call does a fresh HTTP GET, and nothing is cached between calls.
 */
package com.velvavia.inspect.config;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.http.HttpUtil;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.velvavia.core.pojos.dao.CoreConfigSystem;
import com.velvavia.core.service.CoreConfigService;
import com.velvavia.util.exception.ApiException;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

//节假日配置
@Service
public class HolidaySyncConfig  {

    @Resource
    CoreConfigService coreConfigService;

    public Boolean isHoliday(String date){
        CoreConfigSystem oneByColumn = coreConfigService.getTextOrCreate("system_sync_holiday_url", "https://timor.tech/api/holiday/year");
        String url = oneByColumn.getConfigVal();

        // The GET sits outside the try, so network failures are not turned into the ApiException
        // below.
        String body = HttpUtil.get(url);
        try {
            JSONObject parseObj = JSONUtil.parseObj(body);
            JSONObject holiday = parseObj.getJSONObject("holiday");
            // The date string must match the key format used in the JSON; a date with no entry
            // gives null and ends as false.
            JSONObject object = holiday.getJSONObject(date);
            // True only when the entry exists and its own "holiday" flag is true; an entry flagged
            // false, such as a make-up workday, returns false.
            if (ObjectUtil.isNotNull(object) && (Boolean) object.get("holiday")) {
                return true;
            }
            return false;
        }catch (Exception e){
            // Any parse error, missing "holiday" object or cast failure is reported as the year's
            // holiday file not existing.
            throw new ApiException("当前年份节假日json文件不存在");
        }
    }



}
