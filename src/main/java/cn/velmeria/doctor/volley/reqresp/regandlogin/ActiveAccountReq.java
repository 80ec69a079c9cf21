/*
 * Builds the "6006" direct-login request from a user name, password and byte account type. The
 * constructor fills the remaining public fields from SystemInfo, DeviceInfo, VersionManager and
 * fixed values, then computes sign last. Because sign reads user_name and user_pwd, those two
 * fields must be assigned before it.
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
 * ClassName:  ActiveAccountReq
 * Description: 用户直接登录请求
 */
public class ActiveAccountReq extends BaseReq<ActiveAccountResp> {
    public String user_name;
    public String accounttype;
    public String user_pwd;
    public String phoneos;
    public String phonetype; //机型
    public String phoneosversion; // 手机系统版本
    public String userfrom; //关联标识
    public String romversion; //rom版本
    public String clientversion; //客户端版本
    public String userorigin;  //用户app菜单选项来源
    public String isdoctor; //是否是医生
    public String devtoken;
    public String mac;
    public String imei;
    public String sign;

    public ActiveAccountReq(String user_name, String user_pwd , byte accountType , ResponseListener<ActiveAccountResp> listener) {
        super(ServerConfig.duWsUrl, ActiveAccountResp.class, listener);
        this.user_name = user_name;
        // Concatenating the byte with an empty string gives its decimal text, so accountType 3
        // becomes "3" and -1 becomes "-1".
        this.accounttype = accountType + "";
        // The password is stored exactly as passed in; no digest is applied here.
        this.user_pwd = user_pwd;
        this.phoneos = "1";
        this.phonetype = SystemInfo.getPhoneType();
        this.phoneosversion = SystemInfo.getPhoneOsVersion();
        this.romversion = SystemInfo.getRomVersion();
        // Whatever the version lookup returns is turned into a string by concatenation.
        this.clientversion = VersionManager.getInstance().getCurentClientVersion() + "";
        this.isdoctor = "0";
        this.userorigin = "2";
        this.devtoken = "";
        this.userfrom = DeviceInfo.getDeviceId();
        this.mac = SystemInfo.getMacAddress();
        this.imei = SystemInfo.getImei();
        // Name and password are joined with an underscore and followed by a fixed suffix, so "a"
        // and "b" give "a_b" plus the suffix; HashUtil.digestOfString then digests that string.
        String sign = this.user_name + "_" + this.user_pwd + "_SIGN_SALT_PLACEHOLDER";
        this.sign = HashUtil.digestOfString(sign);
    }

    @Override
    protected String getOpType() {
        return "6006";
    }
}
