package com.velvavia.login.config.token;

import cn.hutool.core.util.StrUtil;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;
import cn.hutool.jwt.JWT;
import cn.hutool.jwt.JWTUtil;

import com.velvavia.annotation.token.TokenIgnore;
import com.velvavia.login.config.token.bean.TokenBean;
import com.velvavia.util.pojos.ApiResp;

import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerInterceptor;

/**
 * 框架替身：代替框架的令牌拦截器，从请求头 token 读出当前用户
 */
@Component
public class TsTokenConfig implements HandlerInterceptor {

    /** 当前请求的令牌内容所在的请求属性 */
    private static final String ATTR = TokenBean.class.getName();

    /** 令牌签名密钥 */
    private static byte[] key = "velvavia".getBytes(StandardCharsets.UTF_8);

    @Value("${velvavia.token-key:velvavia}")
    public void setTokenKey(String tokenKey) {
        key = tokenKey.getBytes(StandardCharsets.UTF_8);
    }

    public static byte[] key() {
        return key;
    }

    /**
     * 当前请求的令牌内容，未登录时为 null
     */
    public static TokenBean get() {
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        return attributes == null ? null : (TokenBean) attributes.getAttribute(ATTR, RequestAttributes.SCOPE_REQUEST);
    }

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        // 静态文件(/upload/**)等非接口请求不检查
        if (!(handler instanceof HandlerMethod)) {
            return true;
        }
        TokenBean token = parse(request.getHeader("token"));
        if (token != null) {
            request.setAttribute(ATTR, token);
            return true;
        }
        if (((HandlerMethod) handler).hasMethodAnnotation(TokenIgnore.class)) {
            return true;
        }
        response.setContentType("application/json;charset=UTF-8");
        response.getWriter().write(JSONUtil.toJsonStr(ApiResp.respError(103, "请先登录")));
        return false;
    }

    /**
     * 校验并读出令牌，无效时为 null
     */
    private static TokenBean parse(String token) {
        if (StrUtil.isBlank(token)) {
            return null;
        }
        try {
            JWT jwt = JWTUtil.parseToken(token);
            if (!jwt.setKey(key).verify()) {
                return null;
            }
            JSONObject payload = jwt.getPayloads();
            TokenBean bean = new TokenBean(payload.getStr("id"), payload.getStr("platform"), payload.getStr("service"));
            bean.setExtra(payload.getStr("extra"));
            return bean;
        } catch (Exception e) {
            return null;
        }
    }
}
