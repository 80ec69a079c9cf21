/*
 * Holds one message's content, sender and receiver ids and send time as strings. It is not
 * Serializable, so it cannot go through Java serialization.
 */
package cn.velmeria.doctor.volley.reqresp.entity;

public class SystemMessage {
    public String _msgContent;
    public String st;

    public String _senderID;
    public String _recverID;
    public String _sendDT;

    @Override
    public String toString() {
        return "SystemMessage{" +
                "_msgContent='" + _msgContent + '\'' +
                ", st='" + st + '\'' +
                ", _senderID='" + _senderID + '\'' +
                ", _recverID='" + _recverID + '\'' +
                ", _sendDT='" + _sendDT + '\'' +
                '}';
    }
}
