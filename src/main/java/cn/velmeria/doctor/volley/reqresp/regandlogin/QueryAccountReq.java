/*
 * Builds the "6007" account request from a user name, byte account type and password. Device
 * fields come from SystemInfo and DeviceInfo, and the client version comes from VersionManager.
 * Compared with ActiveAccountReq, it adds iosdevicetoken, leaves out isdoctor and devtoken, and
 * builds sign the same way.
 */
package cn.velmeria.doctor.volley.reqresp.regandlogin;

import app.device.DeviceInfo;
import app.common.HashUtil;
import app.common.SystemInfo;

import cn.velmeria.doctor.app.ServerConfig;
import cn.velmeria.doctor.manager.VersionManager;
import cn.velmeria.doctor.volley.BaseReq;
import cn.velmeria.doctor.volley.ResponseListener;

/**
 * ClassName:  QueryAccountReq
 */
public class QueryAccountReq extends BaseReq<QueryAccountResp> {

    public String user_name;
    public String accounttype;
    public String user_pwd;
    public String phoneos;
    public String phonetype;
    public String phoneosversion;
    public String iosdevicetoken;
    public String userfrom;
    public String romversion;
    public String clientversion;
    public String userorigin;
    public String mac;
    public String imei;
    public String sign;

    /**
     * The arguments are in the order name, type, password, which differs from ActiveAccountReq's
     * order of name, password, type.
     */
    public QueryAccountReq(String user_name, byte accountType, String user_pwd, ResponseListener<QueryAccountResp> listener) {
        super(ServerConfig.duWsUrl, QueryAccountResp.class, listener);
        this.user_name = user_name;
        // The byte becomes its decimal text, so 2 is sent as "2".
        this.accounttype = accountType + "";
        this.user_pwd = user_pwd;
        this.phoneos = "1";
        this.phonetype = SystemInfo.getPhoneType();
        this.phoneosversion = SystemInfo.getPhoneOsVersion();
        this.iosdevicetoken = "";
        this.userfrom = DeviceInfo.getDeviceId();
        this.romversion = SystemInfo.getRomVersion(); //rom版本
        this.clientversion = VersionManager.getInstance().getCurentClientVersion() + "";//客户端的版本号。对应版本提取函数
        this.userorigin = "2";
        this.mac = SystemInfo.getMacAddress();
        this.imei = SystemInfo.getImei();
        // The digest covers name and password joined by an underscore plus the fixed suffix, so
        // both fields must be assigned before this line.
        String sign = this.user_name + "_" + this.user_pwd + "_SIGN_SALT_PLACEHOLDER";
        this.sign = HashUtil.digestOfString(sign);
    }

    @Override
    protected String getOpType() {
        return "6007";
    }
}
