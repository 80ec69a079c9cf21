/*
 * Response holding two separate message lists, website content items and order-related messages,
 * each typed by its own entity class.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseResp;
import cn.velmeria.doctor.volley.reqresp.entity.AppointmentMessage;
import cn.velmeria.doctor.volley.reqresp.entity.SystemMessage;

import java.util.List;

public class MessageListResp extends BaseResp {
    public List<SystemMessage> website_content_list;// 系统官网内容信息
    public List<AppointmentMessage> sys_sms_info_list;// 订单消息内容信息

    /**
     * Debug string of both lists; each element prints through its own toString, and a missing list
     * prints as "null".
     */
    @Override
    public String toString() {
        return "MessageListResp{" +
                "website_content_list=" + website_content_list +
                ", sys_sms_info_list=" + sys_sms_info_list +
                '}';
    }
}
