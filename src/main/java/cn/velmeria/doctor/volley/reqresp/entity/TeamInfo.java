/*
 * Holds a team type as an int, with an expense amount and a date as strings; toString quotes the
 * int too, e.g. team_type='2'.
 */
package cn.velmeria.doctor.volley.reqresp.entity;

import java.io.Serializable;

public class TeamInfo implements Serializable {
    public int team_type;
    public String medical_expenses;
    public String medical_dt;

    @Override
    public String toString() {
        return "TeamInfo{" +
                "team_type='" + team_type + '\'' +
                ", medical_expenses='" + medical_expenses + '\'' +
                ", medical_dt='" + medical_dt + '\'' +
                '}';
    }
}
