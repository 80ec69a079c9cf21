/*
 * Maps a login reply that, unlike the other responses here, does not extend BaseResp and carries
 * its own Success, Info, TypeID and Redirect fields; the user records sit in the Data list and are
 * read through getLoginData.
 */
package cn.velmeria.doctor.volley.reqresp;

import java.util.List;

public class AppLogin39Resp {

    public String Redirect;
    public int TypeID;
    public String Info;
    public boolean Success;
    public List<AppLogin39Data> Data;


    // 返回第一条登录数据，没有时返回 null
    public AppLogin39Data getLoginData() {
        // Checks both null and empty so callers get null instead of an exception; with two
        // entries, only the first is returned.
        if (Data != null && !Data.isEmpty()) {
            return Data.get(0);
        }
        return null;
    }

    /**
     * Being static and nested, it can be created without an outer AppLogin39Resp instance.
     */
    public static class AppLogin39Data {

        public int pid;
        public String PicUrl;
        public String Phone;
        public String NickName;
        public String UserName;
        public long Verify;
        public boolean AuditPhone;
        public boolean IsDoctor;

        @Override
        public String toString() {
            return "AppLogin39Data{" +
                    "pid=" + pid +
                    ", PicUrl='" + PicUrl + '\'' +
                    ", Phone='" + Phone + '\'' +
                    ", NickName='" + NickName + '\'' +
                    ", UserName='" + UserName + '\'' +
                    ", Verify=" + Verify +
                    ", AuditPhone=" + AuditPhone +
                    ", IsDoctor=" + IsDoctor +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "AppLogin39Resp{" +
                "Success=" + Success +
                ", TypeID=" + TypeID +
                ", Info='" + Info + '\'' +
                ", Redirect='" + Redirect + '\'' +
                ", Data=" + Data +
                '}';
    }
}
