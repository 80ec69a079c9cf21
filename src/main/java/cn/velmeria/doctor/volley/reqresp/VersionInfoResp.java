/*
 * Response wrapping a single VersionInfo in verinfo; toString delegates to that object's own
 * string and prints null when it is absent.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseResp;
import cn.velmeria.doctor.volley.reqresp.entity.VersionInfo;

public class VersionInfoResp extends BaseResp {
    public VersionInfo verinfo;

    @Override
    public String toString() {
        return "VersionInfoResp{" +
                "verinfo=" + verinfo +
                '}';
    }
}
