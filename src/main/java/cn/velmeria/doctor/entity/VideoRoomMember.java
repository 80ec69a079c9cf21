/*
 * Holds one video-room member: id, name and type, plus three byte-sized values for media type,
 * seat and status. The accessors only store and return values. toString prints the bytes as signed
 * decimals.
 */
package cn.velmeria.doctor.entity;

import java.io.Serializable;

/**
 * 诊室成员
 * <p>
 * Serializable because it travels inside VideoRoomResultInfo, which is put into a Bundle.
 */
public class VideoRoomMember implements Serializable {

    private int userId;         //用户ID
    private String userName;    //用户名
    private int userType;       //用户类型 2:患者 4:医生 6:MDT医生 7:家属
    private byte avType;        //音视频类型 0:视频 其他:语音
    private byte seat;          //座位号，0 表示没有座位（麦克风关闭）
    /**
     * A bit set, so several flags can hold at once: 0x0A (10) means both has-audio (0x2) and muted
     * (0x8).
     */
    private byte status;        //状态位 0x2:有音频 0x8:静音

    public VideoRoomMember() {
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public byte getAvType() {
        return avType;
    }

    public void setAvType(byte avType) {
        this.avType = avType;
    }

    public byte getSeat() {
        return seat;
    }

    public void setSeat(byte seat) {
        this.seat = seat;
    }

    public byte getStatus() {
        return status;
    }

    public void setStatus(byte status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Bytes are signed, so a status of 0x80 prints as -128.
        return "VideoRoomMember{" +
                "userId=" + userId +
                ", userName='" + userName + '\'' +
                ", userType=" + userType +
                ", avType=" + avType +
                ", seat=" + seat +
                ", status=" + status +
                '}';
    }
}
