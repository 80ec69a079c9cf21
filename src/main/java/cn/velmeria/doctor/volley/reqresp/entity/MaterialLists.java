/*
 * Groups MaterialCheckInfo records into lists by review outcome, plus a state_true list. Only
 * state_pass and state_fail start as empty ArrayLists; state_wait, state_noup and state_true start
 * null, so callers must check them before iterating.
 */
package cn.velmeria.doctor.volley.reqresp.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MaterialLists implements Serializable {
    public List<MaterialCheckInfo> state_wait; //待审
    public List<MaterialCheckInfo> state_pass = new ArrayList<>();//合格
    public List<MaterialCheckInfo> state_fail = new ArrayList<>();//未合格
    public List<MaterialCheckInfo> state_noup; //未上传
    public List<MaterialCheckInfo> state_true;

    @Override
    public String toString() {
        return "Material{" +
                "state_wait=" + state_wait +
                ", state_pass=" + state_pass +
                ", state_fail=" + state_fail +
                ", state_true=" + state_true +
                ", state_noup=" + state_noup +
                '}';
    }
}
