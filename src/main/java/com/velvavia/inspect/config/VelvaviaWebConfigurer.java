/*
 * Supplies the project-specific hooks the web framework calls: naming the user behind a token,
 * turning a platform login request into a TokenBean, and redirecting after automatic login. Form
 * logins decrypt the request payload, check the image captcha through the timed cache, then verify
 * account and password. Other platforms load the user directly by userId or by the "no" column.
 * The token carries the user id, platform, configured service name and the user's no as extra, and
 * redirect embeds it in a front-end route.
 */
package com.velvavia.inspect.config;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.velvavia.core.pojos.RequestUserInfo;
import com.velvavia.core.pojos.dao.CorePlatformUnique;
import com.velvavia.core.service.TimedCacheService;
import com.velvavia.inspect.pojos.dao.CoreUser;
import com.velvavia.inspect.services.CoreUserService;
import com.velvavia.login.config.token.bean.TokenBean;
import com.velvavia.util.config.EncryptConfig;
import com.velvavia.util.config.GlobalConfig;
import com.velvavia.util.exception.ApiException;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;

/**
 * 项目的定制配置
 */
@Configuration
public class VelvaviaWebConfigurer implements com.velvavia.core.service.VelvaviaWebConfigurer {

    //用户用于从表单登陆(如后台)
    public static final String WEB_FORM = "web-form";

    /**
     * 获取全局配置
     */
    @Autowired
    GlobalConfig globalConfig;

    //核心数据表服务
    @Resource
    CoreUserService coreUserService;

    @Resource
    TimedCacheService timedCacheService;

    @Resource
    EncryptConfig encryptConfig;

    /**
     * 获取当前用户的用户名称
     */
    @Override
    public RequestUserInfo getCurrentUserName(TokenBean tokenBean) {
        RequestUserInfo info = new RequestUserInfo();
        CoreUser byId = coreUserService.getById(tokenBean.getId());
        // A token whose user no longer exists yields an info object with no name or id rather than
        // an error.
        if (!ObjectUtil.isEmpty(byId)) {
            info.setName(byId.getName());
            info.setId(byId.getId());
        }
        return info;
    }

    /**
     * 登陆功能
     * 只支持web-form的账号密码登陆，其他登陆只能通过后台预设
     */
    @Override
    public TokenBean login(CorePlatformUnique platformUnique) {
        CoreUser coreUser = null;
        // Only the web-form platform checks a password; every other platform relies on the preset
        // identity and just loads the user.
        if (StrUtil.equals(platformUnique.getPlatform(), WEB_FORM)) {
            //表单登陆，需求验证图形验证码
            //密码进行了加密，需要解密
            JSONObject obj = JSONUtil.parseObj(encryptConfig.decrypt(platformUnique.getInfo()));

            //验证图形验证码
            timedCacheService.verifyImage(obj.getStr("captcha"));

            // verifyImage is called before userLogin, with uniqueId used as the account and the
            // password taken from the decrypted JSON.
            coreUser = coreUserService.userLogin(platformUnique.getUniqueId(), obj.getStr("password"));
            if (coreUser == null) {
                // Error code 103 is what the client gets for a wrong account or password.
                throw new ApiException(103, "账号或密码错误");
            }
        } else {
            //预设的登陆
            if (!StrUtil.isEmpty(platformUnique.getUserId())) {
                // An explicit userId takes precedence over the uniqueId lookup.
                coreUser = coreUserService.getById(platformUnique.getUserId());
            } else {
                // Without a userId, uniqueId is matched against the user's no column.
                coreUser = coreUserService.getOneByColumn("no", platformUnique.getUniqueId());
            }
        }
        if (coreUser != null) {
            TokenBean tokenBean = new TokenBean(coreUser.getId(), platformUnique.getPlatform(), globalConfig.getService());
            tokenBean.setExtra(coreUser.getNo());
            return tokenBean;
        }
        // Null is returned only on the preset path when no user matches; the form path throws
        // instead.
        return null;
    }


    /**
     * 自动登陆结果重定向
     * @param token    登陆返回的token
     * @param to       跳转目标
     * @param extra    附加信息
     * @param response 返回
     */
    @Override
    public void redirect(TokenBean token, String to, String extra, HttpServletResponse response) {
        //#/login?token=  #/403
        String url = "#/403";
        // With no token or an empty token id, the browser is sent to the #/403 route.
        if (token != null && !StrUtil.isEmpty(token.getId())) {
            //地址跳转
            url = "#/login?token=" + token.toToken();
        }
        try {
            // The hash route is appended to the index page path built by GlobalConfig, e.g.
            // /web/index.html#/login?token=<token>; any redirect exception is swallowed.
            response.sendRedirect(globalConfig.buildPath("/web/index.html" + url));
        } catch (Exception ignored) {

        }
    }
}
