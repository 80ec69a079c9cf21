/*
 * Declares no fields, so a reply exposes only what BaseResp defines.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseResp;

public class SendDoctorToPatientResp extends BaseResp {
}
