/*
 * Extends BaseMessageInfo with the invitation's appointment number, call time and doctor number,
 * all kept as strings, and a numeric user type. The strings are stored exactly as given, so
 * turning them into numbers is left to callers. toString prints the subclass fields first and the
 * base fields after them.
 */
package cn.velmeria.doctor.entity.message;

/**
 * 医生（助理）视频邀请信息实体类（消息类型 103 / 109）
 */
public class CallMessageInfo extends BaseMessageInfo {
    /**
     * 预约编号（aid），字符串形式
     */
    private String appointId;
    /**
     * 通话时间（cd）
     */
    private String callDate;
    /**
     * 医生编号（uid）
     */
    private String doctorId;
    /**
     * 用户类型（ut）
     */
    private int userType;

    /**
     * The string fields stay null until their setters run.
     */
    public CallMessageInfo() {
    }

    /**
     * This string field is separate from the base class's int appintmentId, and neither setter
     * updates the other.
     */
    public String getAppointId() {
        return appointId;
    }

    public void setAppointId(String appointId) {
        this.appointId = appointId;
    }

    public String getCallDate() {
        return callDate;
    }

    public void setCallDate(String callDate) {
        this.callDate = callDate;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    @Override
    public String toString() {
        return "CallMessageInfo{" +
                "appointId='" + appointId + '\'' +
                ", callDate='" + callDate + '\'' +
                ", doctorId='" + doctorId + '\'' +
                ", userType=" + userType +
                "} " + super.toString();
    }
}
