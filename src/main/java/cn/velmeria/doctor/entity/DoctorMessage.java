/*
 * Tags an untyped message object with one of the three type constants, or -1 until a type is set.
 */
package cn.velmeria.doctor.entity;

/**
 * 医生消息实体
 */
public class DoctorMessage {
    public int type = -1;
    public Object message;
    public int num;
    public final static int MESSAGE_TYPE_PIC = 0;
    public final static int MESSAGE_TYPE_VOICE = 1;
    public final static int MESSAGE_TYPE_TEXT = 2;
}
