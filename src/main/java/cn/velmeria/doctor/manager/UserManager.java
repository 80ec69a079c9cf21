package cn.velmeria.doctor.manager;

import cn.velmeria.doctor.entity.UserInfo;
import cn.velmeria.doctor.volley.reqresp.regandlogin.CheckAccountResp;

import java.util.List;

/**
 * User manager.
 */
public interface UserManager {
    /**
     * check account
     *
     * @param account  account.
     * @param callback callback
     */
    void checkAccount(String account, int regType, GetAccountInfoCallback callback);

    /**
     * get account info
     *
     * @param account  account.
     * @param callback callback
     */
    void queryAccount(String account, byte type, String pesInfo, boolean increaseStatistics, ILoginAndRegCallback callback);

    /**
     * login
     *
     * @param account  account.
     * @param callback callback
     */
    void login(int reqId, String account, ILoginAndRegCallback callback);


    /**
     * register account
     *
     * @param account  account.
     * @param callback callback
     */
    void regAccount(String account, byte type, ILoginAndRegCallback callback);

    /**
     * 手机授权注册
     *
     * @param phone    phone.
     * @param domain   domain.
     * @param callback callback
     */
    void regCode(String phone, byte domain, ILoginAndRegCallback callback);

    /***
     * 验证码验证
     *
     * @param reqId 请求ID
     * @param key 验证依据
     * @param verifiCode 验证码
     */
    void checkVerifyCode(int reqId, String key, String verifiCode, byte domain, String account, ILoginAndRegCallback callback);

    /**
     * 激活账号
     *
     * @param regType 激活方式
     * @param account 验证依据
     */
    void activeAccount(String account, byte regType, String key, ILoginAndRegCallback callback);

    /**
     * 手机授权登录
     *
     * @param pcode    pcode
     * @param pwd      pwd
     * @param callback callback
     */
    void login39App(String pcode, String pwd, ILoginAndRegCallback callback);

    /**
     * @param phone    phone.
     * @param msg      msg.
     * @param callback callback
     */
    void msgRegister(final String phone, final String msg, ILoginAndRegCallback callback);

    /***
     * 当前的用户信息
     *
     * @param  callback callback
     */
    void getUserInfoUsing(UserManager.GetUserInfoUsingCallback callback);

    /**
     * 当前所有用户信息
     *
     * @param  callback callback
     */
    void getUserInfoAllList(UserManager.GetUserInfoAllListCallback callback);

    /**
     * 保活
     */
    void keepAlive();

    /**
     * 重新登录
     */
    void relogin();

    /**
     * 退出
     */
    void logOut(int reqId);

    void disconnect();

    /**
     * 设置游客资料或签名
     *
     * @param infoType 信息类型
     */
    void setPesInfo(long timeStamp, int infoType, ILoginAndRegCallback uCallback);

    void setPesInfo(long timeStamp, int infoType);

    void bindPhone(String mobile, String verifiCode, String userPwd, String type, String openId, final UserManager.BindResultCallback bindResultCallback);

    void onKickOff(int reqId, String errMsg);

    void onOffline(int reqId, String errMsg);

    void onRecvData(int connID, int reqID, String message);

    void onSendAction(int reqID, String message);

    void sendAction(int reqId, int act);

    boolean setGKDomain();

    interface GetUserInfoAllListCallback {
        void onGetUserInfoAllList(List<UserInfo> userInfoList);
    }

    interface GetUserInfoUsingCallback {
        void onGetUserInfoUsing(UserInfo userInfo);
    }

    interface GetAccountInfoCallback {
        void onGetAccountInfo(CheckAccountResp accountResp);
    }

    interface BindResultCallback {
        void onBindResult(boolean isBind3rd, int ret);
    }

    interface EditAddressCallback {
        void onEditAddress(boolean isEditAddressSuc);
    }

}
