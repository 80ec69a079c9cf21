/*
 * Holds a payment state and its time fields as strings; isTimeout derives expiry from them.
 */
package cn.velmeria.doctor.volley.reqresp.entity;

import java.io.Serializable;

public class PayState implements Serializable {
    public String state;
    public String lastdate;
    public String nowtime;
    public String begintime;
    public String endtime;

    public boolean isTimeout() {
        // True at once when state is "-2", skipping the parse; otherwise nowtime 1700 against
        // endtime 1600 gives true. A null or non-numeric time throws NumberFormatException.
        return "-2".equals(state) || Long.parseLong(nowtime) > Long.parseLong(endtime);
    }

    @Override
    public String toString() {
        return "PayState{" +
                "state='" + state + '\'' +
                ", lastdate='" + lastdate + '\'' +
                ", nowtime='" + nowtime + '\'' +
                ", begintime='" + begintime + '\'' +
                ", endtime='" + endtime + '\'' +
                '}';
    }
}
