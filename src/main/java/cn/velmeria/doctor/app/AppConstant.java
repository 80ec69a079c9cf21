/*
 * Image URL prefixes copied from ServerConfig when this class first initializes; a later
 * reassignment of those fields is not reflected here.
 */
package cn.velmeria.doctor.app;

/**
 * 图片下载地址前缀（ServerConfig.initUrls 之后读取）。
 */
public class AppConstant {
    public static final String DEPARTMENT_PIC_URL = ServerConfig.service3008Url;
    public static final String HOSPITAL_PIC_URL = ServerConfig.service3019Url;
    public static final String ORDER_PIC_URL = ServerConfig.service3004Url;
}
