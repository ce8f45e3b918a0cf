package com.velvavia.util.pojos;

import cn.hutool.core.io.FileUtil;
import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.StrUtil;

import java.io.File;

import lombok.Getter;

/**
 * 框架替身：代替框架的上传文件路径，文件在上传目录下，以 /upload/… 对外访问
 */
@Getter
public class FileUploadPath {

    /** 对外访问路径的前缀 */
    public static final String HTTP_PREFIX = "/upload/";

    /** 上传目录，启动时由框架配置按 velvavia.upload-path 设置 */
    private static File root = FileUtil.file("upload").getAbsoluteFile();

    /** 文件的绝对路径 */
    private final String absolutePath;

    /** 文件的访问路径(/upload/…) */
    private final String httpPath;

    private FileUploadPath(String relative) {
        File file = FileUtil.file(root, relative);
        this.absolutePath = file.getAbsolutePath();
        this.httpPath = HTTP_PREFIX + relative;
    }

    public static void setRoot(String path) {
        root = FileUtil.mkdir(new File(path).toPath().toAbsolutePath().normalize().toFile());
    }

    /** 上传目录的资源位置(file:…/) */
    public static String rootLocation() {
        return StrUtil.addSuffixIfNot(root.toURI().toString(), "/");
    }

    /**
     * 新文件，随机文件名，给定扩展名(会建好上级目录)
     */
    public static FileUploadPath random(String ext) {
        String name = IdUtil.fastSimpleUUID() + (StrUtil.isEmpty(ext) ? "" : "." + ext);
        FileUploadPath path = new FileUploadPath(name);
        FileUtil.mkParentDirs(path.getAbsolutePath());
        return path;
    }

    /**
     * 由访问路径(/upload/…)得到文件
     */
    public static FileUploadPath file(String httpPath) {
        return new FileUploadPath(relative(httpPath));
    }

    /**
     * 由访问路径(/upload/…)得到文件或目录
     */
    public static FileUploadPath folder(String httpPath) {
        return new FileUploadPath(relative(httpPath));
    }

    /** 访问路径中 /upload/ 之后的部分 */
    private static String relative(String httpPath) {
        String path = StrUtil.nullToEmpty(httpPath).replace('\\', '/');
        int i = path.indexOf(HTTP_PREFIX);
        return i >= 0 ? path.substring(i + HTTP_PREFIX.length()) : StrUtil.removePrefix(path, "/");
    }
}
