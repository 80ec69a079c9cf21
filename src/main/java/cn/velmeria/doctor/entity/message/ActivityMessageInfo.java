/*
 * Data holder for an activity message that adds a title, content text, a file name and lu to the
 * fields inherited from BaseMessageInfo. Each field has a plain getter and setter with no checks,
 * so any value, including null, is stored as given.
 */
package cn.velmeria.doctor.entity.message;

/**
 * 活动信息实体类
 */

public class ActivityMessageInfo extends BaseMessageInfo {
    /**
     * 消息内容
     */
    private String activityContent;
    /**
     * 消息标题
     */
    private String activityTitle;
    /**
     * 文件名
     */
    private String fileName;
    /**
     * 链接 url 地址
     */
    private String lu;

    public ActivityMessageInfo() {
    }

    public String getActivityContent() {
        return activityContent;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public String getFileName() {
        return fileName;
    }

    public String getLu() {
        return lu;
    }

    public void setActivityContent(String activityContent) {
        this.activityContent = activityContent;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setLu(String lu) {
        this.lu = lu;
    }

    @Override
    public String toString() {
        // Prints this class's four fields first, then appends the inherited toString output after
        // the closing brace.
        return "ActivityMessageInfo{" +
                "activityTitle='" + activityTitle + "'" +
                "activityContent='" + activityContent + '\'' +
                ", fileName='" + fileName + '\'' +
                ", lu='" + lu + '\'' +
                "} " + super.toString();
    }
}
