/*
 * Declares one callback that announces a new message for a module.
 */
package cn.velmeria.doctor.manager;

public interface MessageCenterManager {

    /**
     * 新消息通知
     *
     * */
    void onMessageNotification(int module, String extra);

}
