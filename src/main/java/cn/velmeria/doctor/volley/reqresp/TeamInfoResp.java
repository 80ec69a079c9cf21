/*
 * Response describing one disease and department together with a team_list of TeamInfo entries;
 * toString prints all four fields and then appends BaseResp's string, so the base fields appear
 * after the closing brace.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseResp;
import cn.velmeria.doctor.volley.reqresp.entity.TeamInfo;

import java.util.List;

public class TeamInfoResp extends BaseResp {
    public String disease_id;
    public String department_id;
    public String department_name;
    public List<TeamInfo> team_list;

    @Override
    public String toString() {
        return "TeamInfoResp{" +
                "disease_id='" + disease_id + '\'' +
                ", department_id='" + department_id + '\'' +
                ", department_name='" + department_name + '\'' +
                ", team_list=" + team_list +
                "} " + super.toString();
    }
}
