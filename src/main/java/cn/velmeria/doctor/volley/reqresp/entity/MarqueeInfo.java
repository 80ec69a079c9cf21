/*
 * Serializable title and content pair for a scrolling text line. Both stay null until assigned.
 */
package cn.velmeria.doctor.volley.reqresp.entity;

import java.io.Serializable;

/**
 * 跑马灯(实时更新服务量)
 */

public class MarqueeInfo implements Serializable {

    /**
     * 标题
     */
    public String title;

    /**
     * 内容
     */
    public String content;

    @Override
    public String toString() {
        return "MarqueeInfo{" +
                "title='" + title + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
