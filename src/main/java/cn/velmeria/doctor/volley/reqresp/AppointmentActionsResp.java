/*
 * Reply for "5011": a list of Action entries plus a token field with the same name as the
 * request's token; toString shows both.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseResp;
import cn.velmeria.doctor.volley.reqresp.entity.Action;

import java.io.Serializable;
import java.util.List;

public class AppointmentActionsResp extends BaseResp implements Serializable {
    public List<Action> list;
    public String token;

    @Override
    public String toString() {
        return "AppointmentActionsResp{" +
                "list=" + list +
                ", token='" + token + '\'' +
                '}';
    }
}
