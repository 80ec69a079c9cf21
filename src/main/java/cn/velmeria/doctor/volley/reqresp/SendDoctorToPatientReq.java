/*
 * Request pairing an int doctor_id with an int patient_id, both fixed by the constructor and sent
 * with ServerConfig.dWsUrl; its reply type SendDoctorToPatientResp adds no fields to BaseResp.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.app.ServerConfig;
import cn.velmeria.doctor.volley.BaseReq;
import cn.velmeria.doctor.volley.ResponseListener;

public class SendDoctorToPatientReq extends BaseReq<SendDoctorToPatientResp> {

    public int doctor_id;
    public int patient_id;


    public SendDoctorToPatientReq(int doctor_id, int patient_id, ResponseListener<SendDoctorToPatientResp> listener) {
        super(ServerConfig.dWsUrl, SendDoctorToPatientResp.class, listener);
        this.doctor_id = doctor_id;
        this.patient_id = patient_id;
    }




    @Override
    protected String getOpType() {
        return "7010";
    }
}
