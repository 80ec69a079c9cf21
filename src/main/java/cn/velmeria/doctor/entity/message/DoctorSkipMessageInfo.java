/*
 * Message type that adds one string field, cureNo, to BaseMessageInfo, with a getter, a setter and
 * a toString that appends the base class output.
 */
package cn.velmeria.doctor.entity.message;

public class DoctorSkipMessageInfo extends BaseMessageInfo {

    private String cureNo;

    public DoctorSkipMessageInfo() {
    }

    public String getCureNo() {
        return cureNo;
    }

    public void setCureNo(String cureNo) {
        this.cureNo = cureNo;
    }

    @Override
    public String toString() {
        return "DoctorSkipMessageInfo{" +
                "cureNo='" + cureNo + '\'' +
                '}' + super.toString();
    }
}
