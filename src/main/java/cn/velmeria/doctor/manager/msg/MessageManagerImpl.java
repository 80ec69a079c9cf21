/*
 * Exchanges messages with the server through the DCP interface and keeps them in the local
 * t_message_info table. Outgoing messages are sent as JSON by sendMessage. Offline messages arrive
 * in pages through onGetMessage, which asks for the next page while _isEnd is 0, and live pushes
 * arrive through onMessageNotification. Both inbound paths build unread BaseMessageInfo records,
 * pass types 41 to 45 to the notification and appointment managers unless ap_stat is 4 with
 * stat_reason 1, and store records through saveMessageInfo. saveMessageInfo inserts on the
 * database thread and then notifies the registered listeners on the UI thread. onAllManagerCreated
 * must run before any database method, because it supplies the DBManager that they submit tasks
 * to.
 */
package cn.velmeria.doctor.manager.msg;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Message;

import c.a.a.database.DoctorDbHelper;
import app.device.task.TaskResult;
import c.a.a.database.DatabaseTask;
import app.device.Logger2;
import app.mainthread.HandlerRegistry;
import c.a.a.prefs.PreferenceUtils;

import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.entity.UserInfo;
import cn.velmeria.doctor.entity.message.BaseMessageInfo;
import cn.velmeria.doctor.entity.message.RecipeMessageInfo;
import cn.velmeria.doctor.manager.AppointmentManager;
import cn.velmeria.doctor.manager.BaseManager;
import cn.velmeria.doctor.manager.DBManager;
import cn.velmeria.doctor.manager.LocalNotificationManager;
import cn.velmeria.doctor.manager.MessageCenterManagerImpl;
import cn.velmeria.doctor.manager.ReportManager;
import cn.velmeria.doctor.ui.VideoCallUI;

import com.obdefen.manger.PPCPJNIInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息管理类
 */
public class MessageManagerImpl extends BaseManager implements MessageManager {
    private static final String TAG = MessageManagerImpl.class.getSimpleName();
    /**
     * Listeners told about each saved message. This is a plain list, so a listener registered
     * twice is called twice, and the list is read in saveMessageInfo's UI-thread step.
     */
    private List<IOnMsgStateChangeListener> msgStateChangeListeners = new ArrayList<>();

    /**
     * Values of the _isEnd field in a getMessage response; 0 means more offline messages are
     * waiting, and onGetMessage then asks for them again.
     */
    public static final int GET_MSG_FINIS = 1;
    public static final int GET_MSG_UNFINISH = 0;

    /**
     * Application context used to start VideoCallUI when a push arrives.
     */
    private AppApplication mApplication;
    /**
     * Null until onAllManagerCreated runs; all three database methods submit their tasks through
     * it.
     */
    private DBManager mDBManager;

    public MessageManagerImpl(AppApplication application) {
        super(application);
        this.mApplication = application;
    }

    @Override
    public void sendMessage(int senderId, int receiverId, byte msgType, String msgContent) {
        if (getDcpInterface() == null) {
            Logger2.log(TAG, TAG + "->inquireBalance()->dcp接口未初始化!!");
            return;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("_senderID", senderId);
            object.put("_recverID", receiverId);
            object.put("_msgType", msgType);
            // The sequence ID is the current time in milliseconds, so two sends in the same
            // millisecond share one ID.
            object.put("_seqID", System.currentTimeMillis());
            object.put("_msgContent", msgContent);
            Logger2.log(TAG, TAG + "->sendMessage()->json:" + object.toString());
            getDcpInterface().Request("sendMessage", object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSendMessage(int result, String msgContent) {
        if (result == 0) {
            Logger2.log(TAG, TAG + "->onSendMessage()->发送消息成功");

        }
    }

    @Override
    public void getMessage() {
        if (getDcpInterface() != null) {
            try {
                UserInfo userInfo = AppApplication.getInstance().getUserInfoUsing();
                JSONObject object = new JSONObject();
                object.put("_userID", userInfo.getUserId());
                getDcpInterface().request("getMessage", object.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onGetMessage(int result, String msgContent) {
        if (result == 0) {
            try {
                JSONObject object = new JSONObject(msgContent);
                int count = object.optInt("_count", 0);
                // When _count is 0 or missing, no entries are read, but _isEnd is still checked
                // below.
                if (count > 0) {
                    // 保存离线消息到本地数据库
                    List<BaseMessageInfo> list = new ArrayList<>();
                    JSONArray jsonArray = object.optJSONArray("_msgList");
                    // These four hold the values of the last type 41 to 45 message in the page,
                    // not of each one. For a page with a type 41 message at ap_stat 10 followed by
                    // a type 43 at ap_stat 14, only 14 is passed on.
                    int isAppoint = 0;//检查消息是否是预约状态改变
                    int reportId = 0;
                    int appointmentState = 0;
                    int subscribeFlag = -1;
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each element is turned into text and parsed again, so an element
                            // that is not an object throws JSONException.
                            JSONObject tempObject = new JSONObject(jsonArray.get(i).toString());
                            BaseMessageInfo info = new BaseMessageInfo();
                            info.setSenderID(tempObject.optInt("_senderID", 0));
                            info.setRecverID(tempObject.optInt("_recverID", 0));
                            info.setSeqId(tempObject.optLong("_seqID", 0));
                            info.setMsgId(tempObject.optLong("_msgID", 0));
                            info.setSendDt(tempObject.optLong("_sendDT", 0));
                            info.setMsgType(tempObject.optInt("_msgType", 0));
                            info.setMsgContent(tempObject.optString("_msgContent", ""));
                            // The content must itself be a JSON object. If any entry's content is
                            // not, the JSONException skips the rest of this method, so nothing
                            // from the page is saved and no next page is requested.
                            JSONObject msgObj = new JSONObject(info.getMsgContent());
                            // optInt returns 0 when aid is missing or not numeric, so such
                            // messages are stored with appointment ID 0.
                            info.setAppintmentId(msgObj.optInt("aid"));
                            info.setMsgState(MessageProtocol.MSG_STATE_UNREAD);

                            list.add(info);

                            if (info.getMsgType() == 41
                                    || info.getMsgType() == 42
                                    || info.getMsgType() == 43
                                    || info.getMsgType() == 44
                                    || info.getMsgType() == 45) {
                                isAppoint = 1;
                                // reportId keeps the last appointment_id read.
                                reportId = msgObj.optInt("appointment_id");

                                appointmentState = msgObj.optInt("ap_stat");
                                subscribeFlag = msgObj.optInt("stat_reason");
                            } else if (info.getMsgType() == 103) {
                                //医生呼叫时间
                                long callTime = msgObj.optLong("cd", 0);
                                // Only the last type 103 entry in a page counts, because each one
                                // overwrites the call time and both preference strings.
                                String appointmentId = msgObj.optString("aid", "");
                                String docId = msgObj.optString("uid", "");
                                Logger2.log(TAG, TAG + "->onGetMessage->医生呼叫时间" + callTime);
                                // Offline calls only record missed-call state in the application
                                // and preferences; the push path opens the call screen instead.
                                AppApplication.getInstance().setMissedDoctorCall(true);
                                AppApplication.getInstance().setMissedCallTime(callTime);
                                PreferenceUtils.putString("key_offline_call_appointment", appointmentId);
                                PreferenceUtils.putString("key_offline_call_doctor", docId);
                            }
                        }
                    }

                    // Notification and update are skipped when the last appointment message has
                    // ap_stat 4 with stat_reason 1. subscribeFlag starts at -1, but optInt gives 0
                    // for a missing stat_reason once any appointment message has been seen.
                    if (isAppoint != 0 && !(appointmentState == 0x04 && subscribeFlag == 1)) {
                        AppApplication.getInstance().getManager(LocalNotificationManager.class).sendAppointmentChangeNotice(appointmentState, subscribeFlag);
                        // State 14 sets a per-user preference flag keyed by the signed-in user's
                        // ID.
                        if (appointmentState == 14) {
                            long uid = AppApplication.getInstance().getUserIdUsing();
                            PreferenceUtils.putBoolean("key_appointment_state_changed_" + uid, true);
                        }
                        AppApplication.getInstance().getManager(AppointmentManager.class).updateAppointment(reportId, appointmentState, subscribeFlag, 1);
                    }
                    // The page is saved after the appointment handling, whether or not it
                    // contained any appointment message.
                    saveMessageInfo(list);
                }


                // A missing _isEnd counts as 1, which ends paging; only 0 triggers another
                // request.
                int isOver = object.optInt("_isEnd", 1);
                if (isOver == GET_MSG_UNFINISH) {
                    getMessage();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onMessageNotification(int result, String msgContent) {
        if (result == 0) {
            try {
                BaseMessageInfo info = new BaseMessageInfo();
                JSONObject object = new JSONObject(msgContent);
                // A missing _msgType reads as -1 here and as 0 in the record below, which match
                // none of the branches, so such a message is only saved.
                int msgType = object.optInt("_msgType", -1);
                if ((20 == msgType) || (22 == msgType)
                        || (105 == msgType)) {
                    AppApplication.getInstance().getManager(MessageCenterManagerImpl.class).getMessageList();
                    return;
                }
                info.setSenderID(object.optInt("_senderID", 0));
                info.setRecverID(object.optInt("_recverID", 0));
                info.setSeqId(object.optLong("_seqID", 0));
                info.setMsgId(object.optLong("_msgID", 0));
                info.setSendDt(object.optLong("_sendDT", 0));
                info.setMsgType(object.optInt("_msgType", 0));
                info.setMsgContent(object.optString("_msgContent", ""));
                // As in onGetMessage, content that is not a JSON object throws before saving, so
                // the message is dropped.
                JSONObject msgObj = new JSONObject(info.getMsgContent());
                info.setAppintmentId(msgObj.optInt("aid"));
                info.setMsgState(MessageProtocol.MSG_STATE_UNREAD);

                List<BaseMessageInfo> list = new ArrayList<>();
                list.add(info);

                // Saving happens before the type checks, so messages that return early below are
                // still stored and still reach the listeners.
                saveMessageInfo(list);

                Logger2.log(TAG, "接收到的消息类型->" + msgType + "接收到的数据" + list);
                if (info.getMsgType() == 41
                        || info.getMsgType() == 42
                        || info.getMsgType() == 43
                        || info.getMsgType() == 44
                        || info.getMsgType() == 45) {
                    int appointmentId = msgObj.optInt("appointment_id");
                    int appointmentState = msgObj.optInt("ap_stat");
                    int subscribeFlag = msgObj.optInt("stat_reason");

                    // Same exception as in onGetMessage: state 4 with reason 1 is stored but
                    // causes no refresh, notice or update.
                    if (appointmentState == 0x04 && subscribeFlag == 1) {
                        return;
                    }

                    //把全局是否刷新报告功能开启
                    PreferenceUtils.putBoolean("FLAG_REFRESH_REPORT" + AppApplication.getInstance().getUserIdUsing(), true);
                    ReportManager.refreshRecords(AppApplication.getInstance().getUserIdUsing() + "");//刷新报告

                    AppApplication.getInstance().getManager(LocalNotificationManager.class).sendAppointmentChangeNotice(appointmentState, subscribeFlag);
                    // Unlike the offline path, this flag key uses the message's receiver ID rather
                    // than the signed-in user's ID.
                    if (appointmentState == 14) {
                        long uid = info.getRecverID();
                        PreferenceUtils.putBoolean("key_appointment_state_changed_" + uid, true);
                    }
                    // States 10 and 11 are also dispatched through HandlerRegistry as what 17 and
                    // 18, with the appointment ID in arg1; other states dispatch nothing.
                    if (appointmentState == 10) {
                        Message message = new Message();
                        message.what = 17;
                        message.arg1 = appointmentId;
                        HandlerRegistry.dispatch(message);
                    } else if (appointmentState == 11) {
                        Message message = new Message();
                        message.what = 18;
                        message.arg1 = appointmentId;
                        HandlerRegistry.dispatch(message);
                    }

                    AppApplication.getInstance().getManager(AppointmentManager.class).updateAppointment(appointmentId, appointmentState, subscribeFlag, 1);
                } else if (info.getMsgType() == 103
                        || info.getMsgType() == 109) {
                    //医生呼叫时间
                    long callTime = msgObj.optLong("cd", 0);
                    // optString without a default returns an empty string when aid is missing.
                    String appointmentId = msgObj.optString("aid");
                    String docId = msgObj.optString("uid", "");
                    int userType = msgObj.optInt("ut", 0);

                    Logger2.log(TAG, TAG + "->onMessageNotification()->患者是否处于视频诊室：" + AppApplication.getInstance().isInVideoRoom());
                    Logger2.log(TAG, TAG + "->onMessageNotification()->是否初始化中：" + AppApplication.getInstance().isInitializing());
                    // No call screen is shown while the patient is in a video room.
                    if (AppApplication.getInstance().isInVideoRoom()) {
                        return;
                    }
                    // Blocks the calling thread, polling once a second until isInitializing
                    // turns false. An interrupt is logged and polling continues.
                    while (AppApplication.getInstance().isInitializing()) {
                        try {
                            TimeUnit.SECONDS.sleep(1);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    //弹窗
                    HandlerRegistry.send(14);
                    // Starting an activity from the application context rather than from an
                    // Activity requires FLAG_ACTIVITY_NEW_TASK, which is added below. CLEAR_TOP
                    // brings an existing VideoCallUI in the task to the front and removes the
                    // activities above it.
                    Intent intent = new Intent(mApplication, VideoCallUI.class);
                    intent.putExtra(VideoCallUI.KEY_PAGE_TYPE, 0);
                    intent.putExtra(VideoCallUI.KEY_CALL_TIME, callTime);
                    intent.putExtra(VideoCallUI.KEY_CALL_APPOINTMENT_ID, appointmentId);
                    intent.putExtra(VideoCallUI.KEY_CALL_DOCTOR_ID, docId);
                    intent.putExtra(VideoCallUI.KEY_MSG_TYPE, info.getMsgType());
                    intent.putExtra(VideoCallUI.KEY_CALL_USER_TYPE, userType);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mApplication.startActivity(intent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAllManagerCreated() {
        super.onAllManagerCreated();
        mDBManager = getManager(DBManager.class);
    }


    /**
     * Adds the listener without checking for duplicates.
     */
    public void regMsgStateChangeListener(IOnMsgStateChangeListener listener) {
        msgStateChangeListeners.add(listener);
    }

    /**
     * Removes only the first matching registration.
     */
    public void unRegMsgStateChangeListener(IOnMsgStateChangeListener listener) {
        msgStateChangeListeners.remove(listener);
    }

    /**
     * 保存这一类的消息
     */
    public void saveMessageInfo(final List<BaseMessageInfo> messageInfos) {
        if (messageInfos == null || messageInfos.size() == 0) {
            return;
        }
        DatabaseTask<Void> databaseTask = new DatabaseTask<Void>() {
            @Override
            public TaskResult<Void> runOnDBThread(TaskResult<Void> result, DoctorDbHelper helper) {
                SQLiteDatabase db = helper.getWritableDatabase();
                // If any insert throws, the catch leaves the transaction unmarked, so
                // endTransaction rolls back the whole batch. runOnUIThread below does not check
                // whether the inserts succeeded.
                db.beginTransaction();
                try {
                    for (int i = 0; i < messageInfos.size(); i++) {
                        BaseMessageInfo bMsgInfo = messageInfos.get(i);
                        ContentValues cv = new ContentValues();
                        cv.put("sender_id", bMsgInfo.getSenderID());
                        cv.put("recver_id", bMsgInfo.getRecverID());
                        cv.put("msg_type", bMsgInfo.getMsgType());
                        cv.put("msg_content", bMsgInfo.getMsgContent());
                        cv.put("send_dt", bMsgInfo.getSendDt());
                        cv.put("appointment_id", bMsgInfo.getAppintmentId());
                        cv.put("msg_state", bMsgInfo.getMsgState());
                        cv.put("seq_id", bMsgInfo.getSeqId());
                        cv.put("msg_id", bMsgInfo.getMsgId());
                        // seq_id and msg_id are written here, so rows read back later carry the
                        // values received.
                        db.insert("t_message_info", null, cv);
                    }
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
                return result;
            }

            @Override
            public void runOnUIThread(TaskResult<Void> result) {
                // With no listeners, no message is parsed.
                if (msgStateChangeListeners == null || msgStateChangeListeners.size() == 0) {
                    return;
                }
                for (int i = 0; i < messageInfos.size(); i++) {
                    for (int j = 0; j < msgStateChangeListeners.size(); j++) {
                        // parseMessage runs once for every pair of message and listener.
                        msgStateChangeListeners.get(j).onNewMessage(MessageProtocol.parseMessage(messageInfos.get(i)));
                    }
                }
            }
        };
        mDBManager.submitDatabaseTask(databaseTask);
    }

    /**
     * 修改状态为已读的消息
     */
    public void updateRecipeMessagesToReaded(final int appointmentId) {
        DatabaseTask<Void> databaseTask = new DatabaseTask<Void>() {
            @Override
            public TaskResult<Void> runOnDBThread(TaskResult<Void> result, DoctorDbHelper helper) {
                SQLiteDatabase db = helper.getWritableDatabase();
                try {
                    db.beginTransaction();
                    ContentValues cv = new ContentValues();
                    cv.put("msg_state", 4);
                    String where = "appointment_id = ? AND msg_type = ?";
                    String[] params = new String[]{String.valueOf(appointmentId), String.valueOf(102)};
                    db.update("t_message_info", cv, where, params);
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
                return result;
            }

            @Override
            public void runOnUIThread(TaskResult<Void> result) {

            }
        };
        mDBManager.submitDatabaseTask(databaseTask);
    }

    /**
     * Loads the type 102 messages that patientId sent to the signed-in user for one appointment,
     * newest first by _id, and hands them to callback on the UI thread.
     */
    public void getRecipeMessages(final int patientId, final int appointmentId, final OnGetRecipeMessageCallback callback) {
        DatabaseTask<List<RecipeMessageInfo>> databaseTask = new DatabaseTask<List<RecipeMessageInfo>>() {
            @Override
            public TaskResult<List<RecipeMessageInfo>> runOnDBThread(TaskResult<List<RecipeMessageInfo>> result, DoctorDbHelper helper) {
                UserInfo userInfo = AppApplication.getInstance().getUserInfoUsing();
                SQLiteDatabase db = helper.getWritableDatabase();
                Cursor cursor = null;
                db.beginTransaction();
                try {
                    cursor = db.rawQuery("SELECT * FROM t_message_info WHERE msg_type = ? AND sender_id = ? AND recver_id = ? AND appointment_id = ? ORDER BY _id DESC", new String[]{
                            String.valueOf(102),
                            String.valueOf(patientId), String.valueOf(userInfo.getUserId()),
                            String.valueOf(appointmentId)});
                    Logger2.log(TAG, TAG + "->getRicepeMessages->数据库处方消息总条数：" + cursor.getCount() + "->senderId:" + patientId + "->receiverId:" + userInfo.getUserId());
                    List<RecipeMessageInfo> messageInfos = new ArrayList<>();
                    while (cursor.moveToNext()) {
                        BaseMessageInfo tempMsg = new BaseMessageInfo();
                        tempMsg.setSeqId(cursor.getLong(cursor.getColumnIndex("seq_id")));
                        tempMsg.setMsgId(cursor.getLong(cursor.getColumnIndex("msg_id")));
                        tempMsg.setSenderID(cursor.getInt(cursor.getColumnIndex("sender_id")));
                        tempMsg.setRecverID(cursor.getInt(cursor.getColumnIndex("recver_id")));
                        tempMsg.setMsgType(cursor.getInt(cursor.getColumnIndex("msg_type")));
                        tempMsg.setMsgContent(cursor.getString(cursor.getColumnIndex("msg_content")));
                        tempMsg.setSendDt(cursor.getLong(cursor.getColumnIndex("send_dt")));
                        tempMsg.setAppintmentId(cursor.getInt(cursor.getColumnIndex("appointment_id")));
                        tempMsg.setMsgState(cursor.getInt(cursor.getColumnIndex("msg_state")));
                        // The cast needs parseMessage to return a RecipeMessageInfo for type 102.
                        // A ClassCastException or any other error is caught, setData is skipped,
                        // and the callback receives whatever data the result already held.
                        messageInfos.add((RecipeMessageInfo) MessageProtocol.parseMessage(tempMsg));
                    }
                    result.setData(messageInfos);
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                    // The cursor is closed after the transaction ends, on both success and
                    // failure.
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
                return result;
            }

            @Override
            public void runOnUIThread(TaskResult<List<RecipeMessageInfo>> result) {
                // callback must not be null; it is called even when loading failed.
                callback.onGetRecipeMessageStateChanged(result.getData());
            }
        };
        mDBManager.submitDatabaseTask(databaseTask);
    }

    /**
     * Receives the loaded type 102 messages from getRecipeMessages.
     */
    public interface OnGetRecipeMessageCallback {
        void onGetRecipeMessageStateChanged(List<RecipeMessageInfo> messageInfos);
    }
}
