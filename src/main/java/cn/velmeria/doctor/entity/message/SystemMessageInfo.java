/*
 * System message data holder that adds a single content string to BaseMessageInfo, with one getter
 * and one setter.
 */
package cn.velmeria.doctor.entity.message;

/**
 * 系统信息实体类
 */

public class SystemMessageInfo extends BaseMessageInfo {
    /**
     * 通知内容
     */
    private String SysMsgContent;

    public SystemMessageInfo() {
    }

    public String getSysMsgContent() {
        return SysMsgContent;
    }

    public void setSysMsgContent(String sysMsgContent) {
        SysMsgContent = sysMsgContent;
    }

    @Override
    public String toString() {
        // Appends the inherited toString output after the content field.
        return "ActivityMessageInfo{" +
                "SysMsgContent='" + SysMsgContent + '\'' +
                "} " + super.toString();
    }
}
