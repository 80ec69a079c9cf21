/*
 * Holds the fields every stored message shares. The appointment, call and recipe subclasses add
 * their own fields and put those first in their toString output. Every member is a plain accessor
 * pair, and nothing here checks msgType against the subclass in use or keeps msgState in range.
 */
package cn.velmeria.doctor.entity.message;

/**
 * 消息基础实体类，对应数据库表 t_message_info 的一行
 */
public class BaseMessageInfo {
    /**
     * 消息ID
     */
    private long msgId;
    /**
     * 序列号
     */
    private long seqId;
    /**
     * 发送者ID
     */
    private int senderID;
    /**
     * 接收者ID
     */
    private int recverID;
    /**
     * 消息类型，见 MessageProtocol.SMS_TYPE_*
     */
    private int msgType;
    /**
     * 消息状态，见 MessageProtocol.MSG_STATE_*
     */
    private int msgState;
    /**
     * 预约ID
     */
    private int appintmentId;
    /**
     * 发送时间（毫秒）
     */
    private long sendDt;
    /**
     * 消息内容（JSON 文本，解析后为显示文本）
     */
    private String msgContent;

    /**
     * Numbers start at 0 and msgContent at null until the setters run.
     */
    public BaseMessageInfo() {
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public long getSeqId() {
        return seqId;
    }

    public void setSeqId(long seqId) {
        this.seqId = seqId;
    }

    public int getSenderID() {
        return senderID;
    }

    public void setSenderID(int senderID) {
        this.senderID = senderID;
    }

    public int getRecverID() {
        return recverID;
    }

    public void setRecverID(int recverID) {
        this.recverID = recverID;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getMsgState() {
        return msgState;
    }

    public void setMsgState(int msgState) {
        this.msgState = msgState;
    }

    public int getAppintmentId() {
        return appintmentId;
    }

    public void setAppintmentId(int appintmentId) {
        this.appintmentId = appintmentId;
    }

    /**
     * Both messages use milliseconds, so comparing sendDt values orders messages by send time;
     * e.g. 2000 is one second after 1000.
     */
    public long getSendDt() {
        return sendDt;
    }

    public void setSendDt(long sendDt) {
        this.sendDt = sendDt;
    }

    public String getMsgContent() {
        return msgContent;
    }

    /**
     * The same field holds either the raw JSON or the parsed display text, and the type gives no
     * way to tell which one is present.
     */
    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    @Override
    public String toString() {
        // Prints every field in declaration order; the subclasses append this string after their
        // own fields.
        return "BaseMessageInfo{" +
                "msgId=" + msgId +
                ", seqId=" + seqId +
                ", senderID=" + senderID +
                ", recverID=" + recverID +
                ", msgType=" + msgType +
                ", msgState=" + msgState +
                ", appintmentId=" + appintmentId +
                ", sendDt=" + sendDt +
                ", msgContent='" + msgContent + '\'' +
                '}';
    }
}
