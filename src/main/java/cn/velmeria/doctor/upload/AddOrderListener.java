/*
 * Forwards the result of the AddOrderReq sent for an OrderTask to that task's UploadListener.
 * Every parsed response, successful or not, goes to onTaskResult, and a Volley error goes to
 * onTaskFailed.
 */
package cn.velmeria.doctor.upload;

import c.a.a.upload.UploadListener;

import cn.velmeria.doctor.volley.ResponseListener;
import cn.velmeria.doctor.volley.reqresp.AddOrderResp;

import com.android.volley.VolleyError;

/**
 * OrderTask 提交订单（AddOrderReq）的回调：把结果报给任务的监听者，应答为任务结果，网络错误为任务失败
 */
class AddOrderListener extends ResponseListener<AddOrderResp> {
    private final OrderTask task;
    private final UploadListener listener;

    AddOrderListener(OrderTask task, UploadListener listener) {
        this.task = task;
        this.listener = listener;
    }

    @Override
    public void onResponse(AddOrderResp response) {
        super.onResponse(response);
        // With no listener, both outcomes are dropped after the base class has handled them.
        if (listener != null) {
            listener.onTaskResult(task, response);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        if (listener != null) {
            listener.onTaskFailed(task, error);
        }
    }
}
