/*
 * Extends BaseMessageInfo with two appointment-status numbers, stat and statReason, both 0 until
 * set. toString prints these two first and then appends the base class's string after a space.
 */
package cn.velmeria.doctor.entity.message;

/**
 * 预约状态变更信息实体类（消息类型 41-45）
 */
public class AppointMessageInfo extends BaseMessageInfo {
    /**
     * 预约状态（ap_stat）
     */
    private int stat;
    /**
     * 预约状态原因（stat_reason）
     */
    private int statReason;

    public AppointMessageInfo() {
    }

    public int getStat() {
        return stat;
    }

    public void setStat(int stat) {
        this.stat = stat;
    }

    public int getStatReason() {
        return statReason;
    }

    public void setStatReason(int statReason) {
        this.statReason = statReason;
    }

    @Override
    public String toString() {
        return "AppointMessageInfo{" +
                "stat=" + stat +
                ", statReason=" + statReason +
                "} " + super.toString();
    }
}
