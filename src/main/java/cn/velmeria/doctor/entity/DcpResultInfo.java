package cn.velmeria.doctor.entity;

import android.os.Bundle;

/**
 * DCP 登录结果
 * <p>
 * fastjson fills the public fields from the login JSON by their exact names
 * ({@code _userID, _loginAuthKey, _pesAddr, _pesIP, _pesPort, _clientVersionLimit,
 * _clientVersionLatest}), so the names must not change.
 */
public class DcpResultInfo {

    /**
     * Bundle key of the user id. The login and register screens read the same key
     * ("KEY_USERID") from the bundles UserManagerImpl builds by hand.
     */
    private static final String KEY_USERID = "KEY_USERID";
    private static final String KEY_LOGIN_AUTH_KEY = "KEY_LOGIN_AUTH_KEY";
    private static final String KEY_PES_ADDR = "KEY_PES_ADDR";
    private static final String KEY_PES_IP = "KEY_PES_IP";
    private static final String KEY_PES_PORT = "KEY_PES_PORT";
    private static final String KEY_CLIENT_VERSION_LIMIT = "KEY_CLIENT_VERSION_LIMIT";
    private static final String KEY_CLIENT_VERSION_LATEST = "KEY_CLIENT_VERSION_LATEST";

    public int _userID;                 //用户ID
    public String _loginAuthKey;        //登录授权码
    public String _pesAddr;             //PES地址
    public long _pesIP;                 //PES IP
    public int _pesPort;                //PES 端口
    public int _clientVersionLimit;     //最低客户端版本
    public int _clientVersionLatest;    //最新客户端版本

    public DcpResultInfo() {
    }

    /**
     * Reads back what buildBundle wrote. A null bundle, or a missing key, leaves the field at its
     * default (0 or null).
     */
    public DcpResultInfo(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        _userID = bundle.getInt(KEY_USERID);
        _loginAuthKey = bundle.getString(KEY_LOGIN_AUTH_KEY);
        _pesAddr = bundle.getString(KEY_PES_ADDR);
        _pesIP = bundle.getLong(KEY_PES_IP);
        _pesPort = bundle.getInt(KEY_PES_PORT);
        _clientVersionLimit = bundle.getInt(KEY_CLIENT_VERSION_LIMIT);
        _clientVersionLatest = bundle.getInt(KEY_CLIENT_VERSION_LATEST);
    }

    public Bundle buildBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_USERID, _userID);
        bundle.putString(KEY_LOGIN_AUTH_KEY, _loginAuthKey);
        bundle.putString(KEY_PES_ADDR, _pesAddr);
        bundle.putLong(KEY_PES_IP, _pesIP);
        bundle.putInt(KEY_PES_PORT, _pesPort);
        bundle.putInt(KEY_CLIENT_VERSION_LIMIT, _clientVersionLimit);
        bundle.putInt(KEY_CLIENT_VERSION_LATEST, _clientVersionLatest);
        return bundle;
    }

    @Override
    public String toString() {
        return "DcpResultInfo{" +
                "_userID=" + _userID +
                ", _loginAuthKey='" + _loginAuthKey + '\'' +
                ", _pesAddr='" + _pesAddr + '\'' +
                ", _pesIP=" + _pesIP +
                ", _pesPort=" + _pesPort +
                ", _clientVersionLimit=" + _clientVersionLimit +
                ", _clientVersionLatest=" + _clientVersionLatest +
                '}';
    }
}
