/*
 * Holds update details: a version, a forced-update flag, two paths and a notice type, all as
 * strings.
 */
package cn.velmeria.doctor.volley.reqresp.entity;

/**
 * 版本更新信息
 */
public class VersionInfo {
    public String ver;        //版本号
    public String mustupdate; //是否强制更新
    public String xmlpath;
    public String apppath;
    public String noticetype; //通知方法

    // 是否强制更新
    public boolean isMustUpdate(){
        // Only the exact string "1" counts, so null, "0" or " 1" give false. Calling equals on the
        // literal avoids a NullPointerException when mustupdate is null.
        return "1".equals(mustupdate);
    }

    @Override
    public String toString() {
        return "VersionInfo{" +
                "ver='" + ver + '\'' +
                ", mustupdate='" + mustupdate + '\'' +
                ", xmlpath='" + xmlpath + '\'' +
                ", apppath='" + apppath + '\'' +
                ", noticetype='" + noticetype + '\'' +
                '}';
    }
}
