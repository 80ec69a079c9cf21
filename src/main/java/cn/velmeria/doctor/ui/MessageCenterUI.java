/*
 * Shows a list of message summaries, filled from the message manager's stored messages and kept
 * current through the manager's new-message callback. onCreate registers this activity as a
 * listener and marks the message center open in the application, and onDestroy undoes both. The
 * list view's adapter and this class share one messages list. loadMessages replaces its contents
 * on the main thread, while pushed messages are merged in by updateMessageList so that each
 * appointment keeps one entry, newest first. onResume reloads, so coming back to this screen picks
 * up stored changes.
 */
package cn.velmeria.doctor.ui;

import android.os.Bundle;
import android.widget.ListView;

import app.device.Logger2;
import app.mainthread.MainThread;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.adatper.MessageCenterAdapter;
import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.app.BaseActivity;
import cn.velmeria.doctor.entity.message.BaseMessageInfo;
import cn.velmeria.doctor.manager.MessageCenterManagerImpl;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterUI extends BaseActivity implements MessageCenterManagerImpl.OnNewMessageCallback {
    public static final String logTag = MessageCenterUI.class.getSimpleName();

    private ListView                  listView;
    /**
     * The same list object is given to the adapter at construction and again on each update, and
     * it is changed in place rather than replaced.
     */
    private List<BaseMessageInfo>     messages;
    private MessageCenterAdapter      adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppApplication.getInstance().getManager(MessageCenterManagerImpl.class).addOnNewMessageCallback(this);

        setContentView(R.layout.activity_message_center);

        // Cleared again in onDestroy, so the flag is true only between these two lifecycle calls.
        AppApplication.getInstance().setMessageCenterOpen(true);

        initViews();
        // initAdapter attaches the adapter to listView, so initViews must run first.
        initAdapter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppApplication.getInstance().getManager(MessageCenterManagerImpl.class).removeOnNewMessageCallback(this);
        AppApplication.getInstance().setMessageCenterOpen(false);
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.activity_message_center_message_list_lv);
    }

    private void initAdapter() {

        messages = new ArrayList<>();
        adapter = new MessageCenterAdapter(MessageCenterUI.this, messages);
        listView.setAdapter(adapter);

        loadMessages();
    }

    private void loadMessages() {
        AppApplication.getInstance().getManager(MessageCenterManagerImpl.class).getMessageInfo(new MessageCenterManagerImpl.OnNewMessageCallback() {
            @Override
            public void onNewMessage(final List<BaseMessageInfo> baseInfos) {
                // The shared list and the adapter are changed only inside this Runnable, which
                // runs on the main thread.
                MainThread.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty result leaves the current list as it is rather than
                        // clearing it.
                        if (baseInfos != null && baseInfos.size() > 0) {
                            messages.clear();
                            messages.addAll(baseInfos);
                            adapter.notifyDataSetChanged();
                            Logger2.log(logTag, logTag + "->mMessageList大小：" + baseInfos.size() + "->baseInfos内容：" + baseInfos.toString());
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onNewMessage(List<BaseMessageInfo> baseInfos) {
        // Messages are merged one at a time. For example, two messages for appointment 5 in one
        // batch leave only the second, at the top.
        for (BaseMessageInfo baseInfo : baseInfos) {
            updateMessageList(messages, baseInfo);
        }
        adapter.updateMessages(messages);
        Logger2.log(logTag, logTag + "更新的消息:" + messages.toString());
    }

    // Moves the message to the top, replacing any message of the same appointment
    private void updateMessageList(List<BaseMessageInfo> messageList, BaseMessageInfo messageInfo){
        // Example: with list [x(1), y(2)] and incoming z(2), y is removed and z is inserted at
        // index 0, giving [z, x]. The break right after the removal keeps the for-each iterator
        // from running on the changed list.
        for (BaseMessageInfo baseMessageInfo : messageList) {
            if (baseMessageInfo.getAppintmentId() == messageInfo.getAppintmentId()) {
                messages.remove(baseMessageInfo);
                messages.add(0, messageInfo);
                break;
            }
        }
        // Reached without a match when no entry shares the appointment id. The message is then new
        // and goes to the top. After a replacement, contains finds it, so it is not added twice.
        if (!messages.contains(messageInfo)) {
            messages.add(0, messageInfo);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadMessages();
    }
}
