package com.velvavia.util;

import cn.hutool.core.io.IoUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import javax.servlet.http.HttpServletResponse;

/**
 * 框架替身：代替框架的 Servlet 工具
 */
public class ServletKit {

    /**
     * 把流写入响应并关闭流，写完即结束响应(接口随后返回的 ApiResp 不再写出)
     */
    public static void write(HttpServletResponse response, InputStream in) {
        try {
            IoUtil.copy(in, response.getOutputStream());
            response.getOutputStream().close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } finally {
            IoUtil.close(in);
        }
    }
}
