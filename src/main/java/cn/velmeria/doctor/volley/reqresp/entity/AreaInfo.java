/*
 * Serializable area entry holding a name, a display flag and a sort position.
 */
package cn.velmeria.doctor.volley.reqresp.entity;

import java.io.Serializable;

/**
 * 行政区域基本信息
 */

public class AreaInfo implements Serializable {

    public String area_name;

    public int is_display;

    /**
     * Int, so it reads 0 until set, and unset entries tie at the front of an ascending sort.
     */
    public int area_sort;

    @Override
    public String toString() {
        return "AreaInfo{" +
                "area_name='" + area_name + '\'' +
                ", is_display=" + is_display +
                ", area_sort=" + area_sort +
                '}';
    }
}
