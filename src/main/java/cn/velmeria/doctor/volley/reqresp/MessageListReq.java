/*
 * Request with no parameters of its own that asks for the message list; the reply arrives as a
 * MessageListResp.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseReq;
import cn.velmeria.doctor.volley.ResponseListener;

public class MessageListReq extends BaseReq<MessageListResp> {
    public MessageListReq(ResponseListener<MessageListResp> listener) {
        super(MessageListResp.class, listener);
    }

    /**
     * Fixed operation code, the same for every instance of this class.
     */
    @Override
    protected String getOpType() {
        return "1029";
    }
}
