package com.velvavia.core;

import com.baomidou.mybatisplus.annotation.DbType;
import com.baomidou.mybatisplus.extension.plugins.MybatisPlusInterceptor;
import com.baomidou.mybatisplus.extension.plugins.inner.PaginationInnerInterceptor;
import com.velvavia.login.config.token.TsTokenConfig;
import com.velvavia.util.pojos.FileUploadPath;

import javax.annotation.Resource;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.ResourceHandlerRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * 框架替身：代替框架的配置，扫描框架的组件与映射器，注册分页插件、令牌拦截器和上传目录
 */
@Configuration
@ComponentScan(basePackages = {"com.velvavia.annotation", "com.velvavia.core.controller", "com.velvavia.core.service",
        "com.velvavia.login", "com.velvavia.message", "com.velvavia.platform", "com.velvavia.util", "com.velvavia.holiday"})
@MapperScan("com.velvavia.core.mapper")
public class VelvaviaWebConfiguration implements WebMvcConfigurer {

    @Resource
    TsTokenConfig tsTokenConfig;

    /** 上传文件目录 */
    @Value("${velvavia.upload-path:./upload}")
    public void setUploadPath(String uploadPath) {
        FileUploadPath.setRoot(uploadPath);
    }

    /** 分页插件，每页条数为负数时不分页 */
    @Bean
    public MybatisPlusInterceptor mybatisPlusInterceptor() {
        MybatisPlusInterceptor interceptor = new MybatisPlusInterceptor();
        interceptor.addInnerInterceptor(new PaginationInnerInterceptor(DbType.MARIADB));
        return interceptor;
    }

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        registry.addInterceptor(tsTokenConfig).addPathPatterns("/**").excludePathPatterns("/login", "/login/**", "/error");
    }

    @Override
    public void addResourceHandlers(ResourceHandlerRegistry registry) {
        registry.addResourceHandler(FileUploadPath.HTTP_PREFIX + "**").addResourceLocations(FileUploadPath.rootLocation());
    }
}
