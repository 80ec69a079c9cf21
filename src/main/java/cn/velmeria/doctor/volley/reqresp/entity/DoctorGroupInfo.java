/*
 * One page of doctor search results: a result count, prices, an is_finish marker and a list of
 * DoctorBaseInfo. Every scalar is a string, so search_count must be parsed before arithmetic and
 * is_finish compared as text.
 */
package cn.velmeria.doctor.volley.reqresp.entity;

import java.util.List;

/**
 * 医生信息列表
 */

public class DoctorGroupInfo {

    /**
     * (查询结果总数) *
     */
    public String search_count;
    /**
     * 市场价
     */
    public String medical_expenses;
    /**
     * 特惠价
     */
    public String symbol;
    /**
     * (是否已无更多数据) *
     */
    public String is_finish;
    /**
     * (查询结果) *
     */
    public List<DoctorBaseInfo> list;

    @Override
    public String toString() {
        // The list prints through each DoctorBaseInfo's toString, and prints "null" if never
        // assigned.
        return "DoctorGroupInfo{" +
                "search_count='" + search_count + '\'' +
                ", medical_expenses='" + medical_expenses + '\'' +
                ", symbol='" + symbol + '\'' +
                ", is_finish='" + is_finish + '\'' +
                ", list=" + list +
                '}';
    }
}
