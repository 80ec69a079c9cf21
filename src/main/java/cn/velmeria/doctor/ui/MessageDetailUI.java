/*
 * Shows the messages of one message type for one appointment, with both values read from the
 * intent. onCreate registers for new-message callbacks, reads the values, binds the views and
 * loads stored messages, which build a fresh adapter. For type 105 an assistant-doctor request
 * also runs, and its result goes to the current adapter or to the next one built. Pushed messages
 * of the matching type are appended and scrolled to. On each push and on each resume the
 * appointment's messages are marked read through the manager.
 */
package cn.velmeria.doctor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import c.a.a.prefs.PreferenceUtils;
import app.device.Logger2;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.adatper.MessageDetailAdapter;
import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.app.BaseActivity;
import cn.velmeria.doctor.customview.AppActionBar;
import cn.velmeria.doctor.entity.message.BaseMessageInfo;
import cn.velmeria.doctor.manager.MessageCenterManagerImpl;
import cn.velmeria.doctor.volley.ResponseListener;
import cn.velmeria.doctor.volley.VolleyManager;
import cn.velmeria.doctor.volley.reqresp.AssistantDoctorReq;
import cn.velmeria.doctor.volley.reqresp.AssistantDoctorResp;

import java.util.ArrayList;
import java.util.List;

public class MessageDetailUI extends BaseActivity implements MessageCenterManagerImpl.OnNewMessageCallback {
    public static final String logTag = MessageDetailUI.class.getSimpleName();

    private AppActionBar         titleBar;
    private MessageDetailAdapter adapter;
    private List<BaseMessageInfo>   messageList;
    private ListView listView;
    /**
     * Read from the "aid" extra, 0 if absent. Used both to load messages and to mark them read.
     */
    private int                 appointmentId;
    /**
     * Read from the "st" extra, -1 if absent. It picks the title, selects the stored messages and
     * filters pushed ones.
     */
    private int                 messageType;
    /**
     * Null until the assistant request returns. It is only requested when messageType is 105.
     */
    private AssistantDoctorResp assistantInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Logs the current user's red-point flag before onResume clears it.
        Logger2.log(logTag,
                "->onCreate->FLAG_MY_RED_POINT:" + PreferenceUtils.getBoolean("flag_my_red_point" + AppApplication.getInstance().getUserInfoUsing().getUserId(), false));

        AppApplication.getInstance().getManager(MessageCenterManagerImpl.class).addOnNewMessageCallback(this);
        setContentView(R.layout.activity_message_detail);

        // initData must run before loadMessages, which needs messageType and appointmentId.
        // initViews must also come first, since loadMessages uses titleBar and listView.
        initData();
        initViews();
        loadMessages();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppApplication.getInstance().getManager(MessageCenterManagerImpl.class).removeOnNewMessageCallback(this);
        // The open message's appointment id is reset to -1 whenever this screen is destroyed.
        AppApplication.getInstance().setOpenMessageAppointmentId(-1);
    }

    private void loadMessages() {
        // Any other type, such as the default -1, leaves the title as the layout set it.
        switch (messageType) {
            case 20:
                titleBar.setTitleText(getString(R.string.my_system_message));
                break;
            case 22:
                titleBar.setTitleText(getString(R.string.my_activity_info));
                break;
            case 105:
                titleBar.setTitleText(getString(R.string.my_visit_reminder));
                break;
        }
        AppApplication.getInstance().getManager(MessageCenterManagerImpl.class).getMsgByMessageType(messageType, appointmentId,
                new MessageCenterManagerImpl.OnNewMessageCallback() {
                    @Override
                    public void onNewMessage(List<BaseMessageInfo> baseInfos) {
                        // A null or empty result keeps whatever adapter exists. A non-empty one
                        // replaces it with a new adapter, and messageList then becomes the
                        // manager's returned list.
                        if (baseInfos != null && baseInfos.size() > 0) {
                            messageList = baseInfos;
                            adapter = new MessageDetailAdapter(getSelf(), messageType, assistantInfo, baseInfos);
                            listView.setAdapter(adapter);
                            scrollToBottom();
                        }
                    }
                });
    }

    private void initData() {
        Intent intent = getIntent();
        appointmentId = intent.getIntExtra("aid", 0);
        messageType = intent.getIntExtra("st", - 1);
        Logger2.log(logTag, "->initData->mAppointmentID:" + appointmentId + "->mMessageType:" + messageType);

        if (messageType == 105) {
            requestAssistantInfo(appointmentId);
        }
    }

    private void initViews() {
        titleBar = (AppActionBar) findViewById(R.id.activity_message_detail_title_aab);
        listView = (ListView) findViewById(R.id.activity_message_detail_message_list_lv);
    }

    @Override
    public void onNewMessage(List<BaseMessageInfo> baseInfos) {
        // Messages of other types are skipped. When none match, no adapter is made, but read
        // marking below still runs.
        for (BaseMessageInfo baseInfo : baseInfos) {
            if (messageType == baseInfo.getMsgType()) {
                // Covers a push that arrives before any stored messages were loaded, so the
                // adapter and list are created lazily here.
                if (adapter == null) {
                    messageList = new ArrayList<BaseMessageInfo>();
                    adapter = new MessageDetailAdapter(getSelf(), messageType, assistantInfo, messageList);
                    listView.setAdapter(adapter);
                }
                messageList.add(baseInfo);
                // Passes the same list that was just appended to, so the adapter shows the new
                // message.
                adapter.setMessages(messageList);
                scrollToBottom();
            }
        }
        AppApplication.getInstance().getManager(MessageCenterManagerImpl.class).updateMessagesToReaded(appointmentId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger2.log(logTag, "->onResume->被调用->mAppointmentID" + appointmentId);
        // Both flags are keyed by the current user id and are cleared each time this screen comes
        // to the front.
        PreferenceUtils.putBoolean("flag_my_red_point" + AppApplication.getInstance().getUserInfoUsing().getUserId(), false);
        PreferenceUtils.putBoolean("key_message_center_new_message" + AppApplication.getInstance().getUserInfoUsing().getUserId(), false);

        AppApplication.getInstance().getManager(MessageCenterManagerImpl.class).updateMessagesToReaded(appointmentId);
    }

    private void scrollToBottom() {
        // Posted so the selection runs after the list has taken in its new rows. getCount() - 1 is
        // the last row.
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(listView.getCount() - 1);
            }
        });
    }

    private void requestAssistantInfo(final int appointmentId) {
        // The appointmentId parameter, not the field, is captured by the listener below.
        AssistantDoctorReq req = new AssistantDoctorReq(appointmentId,
                new ResponseListener<AssistantDoctorResp>() {

                    @Override
                    public void onResponse(AssistantDoctorResp response) {
                        super.onResponse(response);

                        if (response != null) {
                            assistantInfo = response;
                            // The response is tagged with the requested appointment id before it
                            // is handed to the adapter; an adapter made later takes it when made.
                            assistantInfo.appointment_id = appointmentId;
                            if (adapter != null) {
                                adapter.setAssistantDoctor(assistantInfo);
                            }
                            Logger2.log(logTag, "->getAssistantInfo获取医生助理成功");
                        }
                    }
                });
        VolleyManager.addRequest(req);
    }

}
