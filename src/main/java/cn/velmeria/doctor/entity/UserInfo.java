package cn.velmeria.doctor.entity;

import android.database.Cursor;

/**
 * 用户信息，对应数据库表 t_user_info 的一行
 */
public class UserInfo {

    /**
     * 游客的用户ID
     */
    private static final int VISITOR_USER_ID = 120;

    /**
     * Read directly by BaseReq and AppApplication, so it stays public. 0 until set.
     */
    public int userId;
    /**
     * Sent as sid by BaseReq for every user except the visitor.
     */
    public String loginAuthKey;

    private int accountType;        //账号类型
    private String userName;        //用户名
    private String phoneNum;        //手机号
    private String pesAddr;         //PES地址
    private long pesIp;             //PES IP
    private int pesPort;            //PES 端口
    private int isUsing;            //是否正在使用 1:是 0:否
    private String lastLoginDt;     //最后登录时间
    private int isActivity;         //是否已激活 1:是 0:否

    public UserInfo() {
    }

    /**
     * Field-by-field copy of info.
     */
    public UserInfo(UserInfo info) {
        this.userId = info.userId;
        this.loginAuthKey = info.loginAuthKey;
        this.accountType = info.accountType;
        this.userName = info.userName;
        this.phoneNum = info.phoneNum;
        this.pesAddr = info.pesAddr;
        this.pesIp = info.pesIp;
        this.pesPort = info.pesPort;
        this.isUsing = info.isUsing;
        this.lastLoginDt = info.lastLoginDt;
        this.isActivity = info.isActivity;
    }

    /**
     * Reads the row the cursor stands on; the cursor must hold every column of t_user_info.
     */
    public UserInfo(Cursor cursor) {
        this.userId = cursor.getInt(cursor.getColumnIndex("user_id"));
        this.accountType = cursor.getInt(cursor.getColumnIndex("account_type"));
        this.userName = cursor.getString(cursor.getColumnIndex("user_name"));
        this.phoneNum = cursor.getString(cursor.getColumnIndex("phone_num"));
        this.loginAuthKey = cursor.getString(cursor.getColumnIndex("login_auth_key"));
        this.pesAddr = cursor.getString(cursor.getColumnIndex("pes_addr"));
        // pes_ip is a TEXT column holding the number written by saveUserInfo2DB
        this.pesIp = cursor.getLong(cursor.getColumnIndex("pes_ip"));
        this.pesPort = cursor.getInt(cursor.getColumnIndex("pes_port"));
        this.isUsing = cursor.getInt(cursor.getColumnIndex("is_using"));
        this.lastLoginDt = cursor.getString(cursor.getColumnIndex("last_login_dt"));
        this.isActivity = cursor.getInt(cursor.getColumnIndex("is_activity"));
    }

    /**
     * 是否为游客（用户ID 120）
     */
    public boolean isVisitor() {
        return userId == VISITOR_USER_ID;
    }

    /**
     * True for a real account (not the visitor, id set) that is marked in use, i.e. one that
     * relogin may log in again.
     */
    public boolean isUsingValid() {
        return isUsing == 1 && userId > 0 && !isVisitor();
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getLoginAuthKey() {
        return loginAuthKey;
    }

    public void setLoginAuthKey(String loginAuthKey) {
        this.loginAuthKey = loginAuthKey;
    }

    public String getPesAddr() {
        return pesAddr;
    }

    public void setPesAddr(String pesAddr) {
        this.pesAddr = pesAddr;
    }

    public long getPesIp() {
        return pesIp;
    }

    public void setPesIp(long pesIp) {
        this.pesIp = pesIp;
    }

    public int getPesPort() {
        return pesPort;
    }

    public void setPesPort(int pesPort) {
        this.pesPort = pesPort;
    }

    public int getIsUsing() {
        return isUsing;
    }

    public void setIsUsing(int isUsing) {
        this.isUsing = isUsing;
    }

    public String getLastLoginDt() {
        return lastLoginDt;
    }

    public void setLastLoginDt(String lastLoginDt) {
        this.lastLoginDt = lastLoginDt;
    }

    public int getIsActivity() {
        return isActivity;
    }

    public void setIsActivity(int isActivity) {
        this.isActivity = isActivity;
    }

    @Override
    public String toString() {
        return "UserInfo{" +
                "userId=" + userId +
                ", accountType=" + accountType +
                ", userName='" + userName + '\'' +
                ", phoneNum='" + phoneNum + '\'' +
                ", loginAuthKey='" + loginAuthKey + '\'' +
                ", pesAddr='" + pesAddr + '\'' +
                ", pesIp=" + pesIp +
                ", pesPort=" + pesPort +
                ", isUsing=" + isUsing +
                ", lastLoginDt='" + lastLoginDt + '\'' +
                ", isActivity=" + isActivity +
                '}';
    }
}
