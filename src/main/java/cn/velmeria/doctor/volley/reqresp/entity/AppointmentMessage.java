/*
 * Message record with sender, receiver, send time, type and content. It also has three short-named
 * string fields whose comments describe blood pressure and pulse, so those readings are kept as
 * text rather than numbers.
 */
package cn.velmeria.doctor.volley.reqresp.entity;

/**
 * 预约消息体
 */

public class AppointmentMessage {

    /** 发送方userId **/
    public String _senderID;
    /** 接收方userId **/
    public String _recverID;
    /** 数据发送时间 **/
    public String _sendDT;
    /** 消息类型 **/
    public String _msgType;
    /** 消息内容 **/
    public String _msgContent;
    /** 高低压 **/
    public String gdun;
    /** 高低压 **/
    public String gda;
    /** 脉搏 **/
    public String st;

    @Override
    public String toString() {
        // Every field is quoted, so an unset one prints as 'null'.
        return "AppointmentMessage{" +
                "_senderID='" + _senderID + '\'' +
                ", _recverID='" + _recverID + '\'' +
                ", _sendDT='" + _sendDT + '\'' +
                ", _msgType='" + _msgType + '\'' +
                ", _msgContent='" + _msgContent + '\'' +
                ", gdun='" + gdun + '\'' +
                ", gda='" + gda + '\'' +
                ", st='" + st + '\'' +
                '}';
    }
}
