/*
 * Requests appointment actions under code "5011"; the client version and a token read from
 * preferences are both captured when the request is built.
 */
package cn.velmeria.doctor.volley.reqresp;

import c.a.a.prefs.PreferenceUtils;

import cn.velmeria.doctor.manager.VersionManager;
import cn.velmeria.doctor.volley.BaseReq;
import cn.velmeria.doctor.volley.ResponseListener;

public class AppointmentActionsReq extends BaseReq<AppointmentActionsResp> {

    public String client_version;
    public String token;

    public AppointmentActionsReq(ResponseListener<AppointmentActionsResp> listener) {
        super(AppointmentActionsResp.class, listener);
        // Appending "" turns the version into its String form.
        client_version = VersionManager.getInstance().getCurentClientVersion() + "";
        // Falls back to "0" when no token is stored under this key.
        token = PreferenceUtils.getString("token_appointment_actions", "0");
    }

    @Override
    protected String getOpType() {
        return "5011";
    }
}
