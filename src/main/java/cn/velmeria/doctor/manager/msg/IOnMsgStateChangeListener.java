/*
 * Callback contract for being told about each newly stored message.
 */
package cn.velmeria.doctor.manager.msg;

import cn.velmeria.doctor.entity.message.BaseMessageInfo;

public interface IOnMsgStateChangeListener {
	void onNewMessage(BaseMessageInfo msg);
}
