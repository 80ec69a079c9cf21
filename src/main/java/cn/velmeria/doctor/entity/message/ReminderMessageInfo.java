/*
 * Reminder message data holder that extends BaseMessageInfo with guideID, userName and
 * reminderContent strings. Setters store values unchecked and getters return them unchanged.
 */
package cn.velmeria.doctor.entity.message;

/**
 * 通知信息实体类
 */

public class ReminderMessageInfo extends BaseMessageInfo {
    /**
     * 预约号
     */
    private String guideID;
    /**
     * 患者姓名
     */
    private String userName;
    /**
     * 通知内容
     */
    private String reminderContent;

    public ReminderMessageInfo() {
    }

    public String getGuideID() {
        return guideID;
    }

    public String getReminderContent() {
        return reminderContent;
    }

    public String getUserName() {
        return userName;
    }

    public void setGuideID(String guideID) {
        this.guideID = guideID;
    }

    public void setReminderContent(String reminderContent) {
        this.reminderContent = reminderContent;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        // Lists the three reminder fields, then appends the inherited toString output after the
        // closing brace.
        return "ReminderMessageInfo{" +
                ", guideID='" + guideID + '\'' +
                ", userName='" + userName + '\'' +
                ", reminderContent='" + reminderContent + '\'' +
                "} " + super.toString();
    }
}
