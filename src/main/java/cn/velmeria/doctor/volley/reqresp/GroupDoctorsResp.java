/*
 * Response for a team-assembly query: progress count, running cost, the image symbol and the
 * current group list. All of these numeric-looking values are Strings, so is_finish must be
 * compared with "1" rather than 1 to detect a finished search.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseResp;
import cn.velmeria.doctor.volley.reqresp.entity.DoctorBaseInfo;

import java.util.List;

public class GroupDoctorsResp extends BaseResp{

    public String search_count;     /*已查找专家数量*/
    public String medical_expenses;  /*专家组当前总费用*/
    public String symbol;            /*影像号*/
    public String is_finish;        /*查询是否完成，0-未完成，1-已完成*/
    public List<DoctorBaseInfo> list;        /*要返回的专家组列表*/

    @Override
    public String toString() {
        return "GroupDoctorsResp{" +
                "search_count='" + search_count + '\'' +
                ", medical_expenses='" + medical_expenses + '\'' +
                ", symbol='" + symbol + '\'' +
                ", is_finish='" + is_finish + '\'' +
                ", list=" + list +
                '}';
    }

}
