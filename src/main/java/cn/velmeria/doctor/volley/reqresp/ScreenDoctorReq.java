/*
 * Request built from five String filters (department_id, department_disease, doctor_level, area
 * and hospital_id), which the constructor copies in argument order; it is sent with
 * ServerConfig.dWsUrl and answered as a ScreenDoctorResp.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.app.ServerConfig;
import cn.velmeria.doctor.volley.BaseReq;
import cn.velmeria.doctor.volley.ResponseListener;

public class ScreenDoctorReq extends BaseReq<ScreenDoctorResp> {

    public String department_id;
    public String department_disease;
    public String doctor_level;
    public String area;
    public String hospital_id;

    /**
     * All five filters are Strings and are stored as given, including null; swapping two adjacent
     * arguments still compiles, so keep the call order matched to the field order.
     */
    public ScreenDoctorReq(String department_id, String department_disease, String doctor_level, String area, String hospital_id, ResponseListener<ScreenDoctorResp> listener) {
        super(ServerConfig.dWsUrl, ScreenDoctorResp.class, listener);
        this.department_id = department_id;
        this.department_disease = department_disease;
        this.doctor_level = doctor_level;
        this.area = area;
        this.hospital_id = hospital_id;
    }

    @Override
    protected String getOpType() {
        return "7016";
    }
}
