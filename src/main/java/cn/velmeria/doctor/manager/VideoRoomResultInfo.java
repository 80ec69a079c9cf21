/*
 * Holds one dcp reply or member event for the video room, filled only by parseJson from its JSON
 * text. The flat fields carry one member's identity, seat and media endpoints. _memberList becomes
 * VideoRoomMember objects and _ssrcList becomes SsrcInfo pairs. There are no setters, so only the
 * lists returned by the getters can change after parsing.
 */
package cn.velmeria.doctor.manager;

import cn.velmeria.doctor.entity.VideoRoomMember;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 诊室请求结果 / 成员通知（DCP 返回的 JSON）
 * <p>
 * Keys follow the DCP naming of the other room commands (_roomID, _avType, _userName, ...):
 * <pre>
 * {_userID, _userName, _userType, _avType, _seat, _seatState, _operation,
 *  _pvsIP, _videoPort, _videoSsrc, _videoRTPPT, _audioPort, _audioSsrc, _audioRTPPT,
 *  _memberList: [{_userID, _userName, _userType, _avType, _seat, _status}],
 *  _ssrcList: [{_userID, _ssrc}]}
 * </pre>
 * Every key is optional; a missing one leaves 0, null or an empty list. Serializable because
 * VideoRoomManagerImpl puts it into a Bundle.
 */
public class VideoRoomResultInfo implements Serializable {

    private int userID;             //用户ID
    private String userName;        //用户名
    private int userType;           //用户类型
    private byte avType;            //音视频类型 0:视频 其他:语音
    private byte seat;              //座位号
    private int seatState;          //座位说话状态，第 n 位对应座位 n+1
    private int operation;          //诊室操作码
    private String pvsIP;           //视频服务器 IP
    private int videoPort;          //视频端口
    private int videoSsrc;          //视频 ssrc
    private int videoRTPPT;         //视频 RTP 负载类型
    private int audioPort;          //音频端口
    private int audioSsrc;          //音频 ssrc
    private int audioRTPPT;         //音频 RTP 负载类型
    private List<VideoRoomMember> memberList = new ArrayList<>();   //成员列表
    private List<SsrcInfo> ssrcList = new ArrayList<>();            //视频订阅结果

    /**
     * 解析 DCP 返回的 JSON；data 为空或不是 JSON 时返回所有值为默认值的对象（不返回 null）
     */
    public static VideoRoomResultInfo parseJson(String data) {
        // A fresh object is made on every call, and its lists start empty, so callers never see a
        // null list.
        VideoRoomResultInfo info = new VideoRoomResultInfo();
        if (data == null || data.length() == 0) {
            // Empty or null input returns here before any field is set, so userName and pvsIP stay
            // null. Once JSON is parsed, a missing string key gives "" instead.
            return info;
        }
        try {
            // Only this constructor throws here; the opt getters fall back to their defaults. Text
            // that is not a JSON object therefore yields the all-default object, and a key of the
            // wrong type yields its default.
            JSONObject json = new JSONObject(data);
            info.userID = json.optInt("_userID", 0);
            info.userName = json.optString("_userName", "");
            info.userType = json.optInt("_userType", 0);
            // The byte casts keep the low 8 bits: 9 stays 9, but 200 becomes -56 and 256 becomes
            // 0. The same applies to seat and each member's avType, seat and status.
            info.avType = (byte) json.optInt("_avType", 0);
            info.seat = (byte) json.optInt("_seat", 0);
            info.seatState = json.optInt("_seatState", 0);
            info.operation = json.optInt("_operation", 0);
            info.pvsIP = json.optString("_pvsIP", "");
            info.videoPort = json.optInt("_videoPort", 0);
            info.videoSsrc = json.optInt("_videoSsrc", 0);
            info.videoRTPPT = json.optInt("_videoRTPPT", 0);
            info.audioPort = json.optInt("_audioPort", 0);
            info.audioSsrc = json.optInt("_audioSsrc", 0);
            info.audioRTPPT = json.optInt("_audioRTPPT", 0);

            // A missing _memberList, or one that is not an array, leaves the list empty.
            JSONArray members = json.optJSONArray("_memberList");
            if (members != null) {
                for (int i = 0; i < members.length(); i++) {
                    JSONObject object = members.optJSONObject(i);
                    // Entries that are not objects are skipped, so the list can be shorter than
                    // the JSON array.
                    if (object == null) {
                        continue;
                    }
                    VideoRoomMember member = new VideoRoomMember();
                    member.setUserId(object.optInt("_userID", 0));
                    member.setUserName(object.optString("_userName", ""));
                    member.setUserType(object.optInt("_userType", 0));
                    member.setAvType((byte) object.optInt("_avType", 0));
                    member.setSeat((byte) object.optInt("_seat", 0));
                    member.setStatus((byte) object.optInt("_status", 0));
                    info.memberList.add(member);
                }
            }

            // Parsed the same way as _memberList, with entries that are not objects skipped.
            JSONArray ssrcs = json.optJSONArray("_ssrcList");
            if (ssrcs != null) {
                for (int i = 0; i < ssrcs.length(); i++) {
                    JSONObject object = ssrcs.optJSONObject(i);
                    if (object == null) {
                        continue;
                    }
                    // A missing _userID or _ssrc gives 0, and entries with ssrc 0 are still added.
                    info.ssrcList.add(new SsrcInfo(object.optInt("_userID", 0), object.optInt("_ssrc", 0)));
                }
            }
        } catch (JSONException e) {
            // Reached only when data is not a JSON object; the object is returned with its
            // defaults.
            e.printStackTrace();
        }
        return info;
    }

    public int getUserID() {
        return userID;
    }

    public String getUserName() {
        return userName;
    }

    public int getUserType() {
        return userType;
    }

    public byte getAvType() {
        return avType;
    }

    public byte getSeat() {
        return seat;
    }

    /**
     * With the bit layout given on the field, 5 (binary 101) marks seats 1 and 3.
     */
    public int getSeatState() {
        return seatState;
    }

    public int getOperation() {
        return operation;
    }

    public String getPvsIP() {
        return pvsIP;
    }

    public int getVideoPort() {
        return videoPort;
    }

    public int getVideoSsrc() {
        return videoSsrc;
    }

    public int getVideoRTPPT() {
        return videoRTPPT;
    }

    public int getAudioPort() {
        return audioPort;
    }

    public int getAudioSsrc() {
        return audioSsrc;
    }

    public int getAudioRTPPT() {
        return audioRTPPT;
    }

    /**
     * Returns the internal list itself, so a caller's changes are seen by every holder of this
     * object.
     */
    public List<VideoRoomMember> getMemberList() {
        return memberList;
    }

    /**
     * Same as getMemberList: the list returned is the one this object holds.
     */
    public List<SsrcInfo> getSsrcList() {
        return ssrcList;
    }

    @Override
    public String toString() {
        return "VideoRoomResultInfo{" +
                "userID=" + userID +
                ", userName='" + userName + '\'' +
                ", userType=" + userType +
                ", avType=" + avType +
                ", seat=" + seat +
                ", seatState=" + seatState +
                ", operation=" + operation +
                ", pvsIP='" + pvsIP + '\'' +
                ", videoPort=" + videoPort +
                ", videoSsrc=" + videoSsrc +
                ", videoRTPPT=" + videoRTPPT +
                ", audioPort=" + audioPort +
                ", audioSsrc=" + audioSsrc +
                ", audioRTPPT=" + audioRTPPT +
                ", memberList=" + memberList +
                ", ssrcList=" + ssrcList +
                '}';
    }

    /**
     * 视频订阅结果：成员的用户ID和其视频流 ssrc（0 表示尚无视频流）
     */
    public static class SsrcInfo implements Serializable {

        /**
         * Filled from the entry's _userID.
         */
        private final int useId;
        private final int ssrc;

        public SsrcInfo(int useId, int ssrc) {
            this.useId = useId;
            this.ssrc = ssrc;
        }

        public int getUseId() {
            return useId;
        }

        public int getSsrc() {
            return ssrc;
        }

        @Override
        public String toString() {
            return "SsrcInfo{" +
                    "useId=" + useId +
                    ", ssrc=" + ssrc +
                    '}';
        }
    }
}
