/*
 * Keeps message-center messages in the local t_message_list table and tells listeners about new
 * ones. getMessageList fetches both message lists from the server through Volley and saves them.
 * It then builds in-memory copies with getNewMessage, sets per-user red-point flags and notifies
 * each registered OnNewMessageCallback. With the app in the background it also posts one local
 * notification per message. Every query, update and delete runs its SQL in runOnDBThread of a
 * DatabaseTask and hands the outcome to runOnUIThread. All of them go through mDBManager, which is
 * set only in onAllManagerCreated, so none may run before that.
 */
package cn.velmeria.doctor.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import c.a.a.database.DoctorDbHelper;
import app.device.Logger2;
import c.a.a.database.DatabaseTask;
import app.device.task.TaskResult;
import c.a.a.prefs.PreferenceUtils;

import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.app.LoginChecker;
import cn.velmeria.doctor.entity.UserInfo;
import cn.velmeria.doctor.entity.message.BaseMessageInfo;
import cn.velmeria.doctor.manager.msg.MessageProtocol;
import cn.velmeria.doctor.volley.ResponseListener;
import cn.velmeria.doctor.volley.VolleyManager;
import cn.velmeria.doctor.volley.reqresp.MessageListReq;
import cn.velmeria.doctor.volley.reqresp.MessageListResp;
import cn.velmeria.doctor.volley.reqresp.entity.AppointmentMessage;
import cn.velmeria.doctor.volley.reqresp.entity.SystemMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** 消息中心Manager
 * */
public class MessageCenterManagerImpl extends BaseManager {
    public static final String TAG = "MessageCenterManagerImpl";
    /**
     * Listeners told about each successful fetch that has new messages. It is a plain ArrayList,
     * so a listener added twice is called twice, and a listener must not add or remove callbacks
     * from inside onNewMessage while the list is being iterated.
     */
    private List<MessageCenterManagerImpl.OnNewMessageCallback> mOnNewMessageCallbacks;
    // 我的---消息中心的消息ID
    public static final int SYS_MSG_APPOINTMENT = -100;
    /**
     * These two negative values are used as the aid of system messages: sms_type 20 rows get -100
     * and sms_type 22 rows get -101. Each kind therefore shares one aid and is grouped, marked
     * read or deleted as a single conversation.
     */
    public static final int ACTIVITY_INFORMATION = -101;
    /**
     * Used for the foreground check before posting notifications.
     */
    private AppApplication mApplication;
    private DBManager mDBManager;



    /**
     * The callback list starts empty; mDBManager stays null until onAllManagerCreated.
     */
    public MessageCenterManagerImpl(AppApplication appApplication) {
        super(appApplication);
        mApplication = appApplication;
        mOnNewMessageCallbacks = new ArrayList<>();
    }

    public void addOnNewMessageCallback(MessageCenterManagerImpl.OnNewMessageCallback callback) {
        mOnNewMessageCallbacks.add(callback);
    }

    /**
     * Removes only the first matching registration.
     */
    public void removeOnNewMessageCallback(MessageCenterManagerImpl.OnNewMessageCallback callback) {
        mOnNewMessageCallbacks.remove(callback);
    }

    /** 回调为新消息的回调 */
    public void getMessageInfo(final MessageCenterManagerImpl.OnNewMessageCallback callback) {
        // Builds the message-center summary: one row per aid, limited to the current user and
        // sms_type 20, 22 or 105, newest conversation first. The result goes to the given
        // callback, not to the registered listeners.
        DatabaseTask<List<BaseMessageInfo>> task = new DatabaseTask<List<BaseMessageInfo>>() {

            @Override
            public TaskResult<List<BaseMessageInfo>> runOnDBThread(TaskResult<List<BaseMessageInfo>> taskResult, DoctorDbHelper dbHelper) {
                UserInfo userInfo = AppApplication.getInstance().getUserInfoUsing();
                SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
                Cursor cursor = null;
                // A transaction is opened even for this read. It is ended in finally, and the
                // cursor is closed there too, whether or not the query throws.
                sqLiteDatabase.beginTransaction();
                try {
                    // In SQLite, the bare columns picked by SELECT * next to a single MAX take
                    // their values from the row holding the maximum, so each aid group yields its
                    // latest message. Example: two rows with aid 7 sent at 100 and 200 return the
                    // row sent at 200. System messages saved with type 20 all share aid -100 and
                    // collapse into one row as well.
                    String sql = "SELECT *, MAX(send_dt) FROM t_message_list WHERE receiver_id = ?"
                            + "AND (sms_type =? OR sms_type =? OR sms_type =?) "
                            + "GROUP BY aid ORDER BY send_dt DESC";
                    cursor = sqLiteDatabase.rawQuery(sql, new String[]{String.valueOf(userInfo.getUserId()),
                            String.valueOf(20),
                            String.valueOf(22),
                            String.valueOf(105)});
                    Logger2.debug(TAG, TAG + "getMessageInfo数据消息总条数：" + cursor.getCount() + ",用户ID:" + userInfo.getUserId());

                    List<BaseMessageInfo> messageInfos = new ArrayList<>();
                    while (cursor.moveToNext()) {
                        BaseMessageInfo baseMessageInfo = new BaseMessageInfo();
                        baseMessageInfo.setSenderID(cursor.getInt(cursor.getColumnIndex("sender_id")));//sender_id
                        baseMessageInfo.setRecverID(cursor.getInt(cursor.getColumnIndex("receiver_id")));//receiver_id
                        baseMessageInfo.setMsgType(cursor.getInt(cursor.getColumnIndex("sms_type")));//sms_type
                        // A null content becomes an empty string, so the summary list carries no
                        // null content.
                        if (cursor.getString(cursor.getColumnIndex("msg_content")) == null) {
                            baseMessageInfo.setMsgContent("");
                        } else {
                            baseMessageInfo.setMsgContent(cursor.getString(cursor.getColumnIndex("msg_content")));//msg_content
                        }
                        baseMessageInfo.setSendDt(cursor.getLong(cursor.getColumnIndex("send_dt")));//send_dt
                        baseMessageInfo.setAppintmentId(cursor.getInt(cursor.getColumnIndex("aid")));//aid
                        baseMessageInfo.setMsgState(cursor.getInt(cursor.getColumnIndex("state")));//state
                        messageInfos.add(baseMessageInfo);
                    }
                    Logger2.info(TAG, TAG + "messageInfos查询到的数据:" + messageInfos.toString());
                    // If the query throws, setResult is skipped and the callback gets whatever the
                    // task result held beforehand.
                    taskResult.setResult(messageInfos);
                    sqLiteDatabase.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    sqLiteDatabase.endTransaction();
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
                return taskResult;
            }

            @Override
            public void runOnUIThread(TaskResult<List<BaseMessageInfo>> taskResult) {
                callback.onNewMessage(taskResult.getResult());
            }
        };
        // This only queues the task; the callback fires later from runOnUIThread.
        mDBManager.submitDatabaseTask(task);
    }

    // 获取消息中心的列表信息
    public void getMessageList() {
        // Nothing happens on a failed response. The per-user flags and listener calls only fire
        // when getNewMessage returns at least one message.
        MessageListReq messageListReq = new MessageListReq(new ResponseListener<MessageListResp>() {
            @Override
            public void onResponse(MessageListResp response) {
                super.onResponse(response);
                if (response.isSucceed()) {
                    Logger2.debug(TAG, TAG + "Volley获取的数据:" + response.toString());
                    // The saves only submit database tasks, so the new rows may not be written yet
                    // when the listeners below run. Listeners get the in-memory copies instead.
                    saveAppointmentMessage(response.sys_sms_info_list);// 就诊提醒---约诊的消息
                    saveSystemMessage(response.website_content_list);//系统消息活动资讯---活动资讯
                    List<BaseMessageInfo> newMessages = getNewMessage(response);
                    // Both keys end in the user ID, so each account keeps its own red-point flags.
                    if (newMessages.size() > 0) {
                        // 标志位---标机消息中心是否有更新的消息
                        PreferenceUtils.putBoolean("flag_my_red_point" + AppApplication.getInstance().getUserInfoUsing().getUserId(), true);
                        // 标志位---标记需要刷新消息中心红点
                        PreferenceUtils.putBoolean("key_message_center_new_message" + AppApplication.getInstance().getUserInfoUsing().getUserId(), true);

                        // Listeners receive getNewMessage's list, not the result of a database
                        // query.
                        for (MessageCenterManagerImpl.OnNewMessageCallback onNewMessageCallback : mOnNewMessageCallbacks) {
                            onNewMessageCallback.onNewMessage(newMessages);
                        }
                        // In the background each new message becomes its own notification, keyed
                        // by its type and aid. In the foreground only the listeners hear of it.
                        if (!LoginChecker.isAppInForeground(mApplication, mApplication.getPackageName())) { // 程序不在前台获取消息
                            for (BaseMessageInfo baseMessageInfo : newMessages) {
                                Logger2.debug(TAG, "程序不在前台获取消息");
                                AppApplication.getInstance().getManager(LocalNotificationManager.class)
                                        .sendNewMessageNotice(baseMessageInfo.getMsgType(),
                                                baseMessageInfo.getAppintmentId());
                            }
                        }
                    }
                }
            }
        });
        VolleyManager.addRequest(messageListReq);
    }

    /**
     * Converts the server response into unread BaseMessageInfo objects without touching the
     * database. Each item is inserted at index 0, so the order comes out reversed and system
     * messages end up ahead of appointment messages. For example, appointment items A1, A2 and
     * system item S1 give S1, A2, A1.
     */
    private List<BaseMessageInfo> getNewMessage(MessageListResp response) {
        List<BaseMessageInfo> newMessageList = new ArrayList<>();
        if (response.sys_sms_info_list.size() > 0) {// 就诊提醒/病情解答--约诊的消息
            // appointID lives outside the loop. If one message's content is not valid JSON, that
            // message keeps the previous message's aid, or -1 if it is the first.
            int appointID = -1;
            for (AppointmentMessage appointmentMessage : response.sys_sms_info_list) {
                BaseMessageInfo baseMessageInfo = new BaseMessageInfo();
                try {
                    JSONObject object = new JSONObject(appointmentMessage._msgContent);
                    appointID = object.optInt("aid");
                    // st arrives as a string, and optString returns an empty string when it is
                    // missing. A missing or non-numeric st throws NumberFormatException, which
                    // leaves the type unset but keeps the aid parsed just above.
                    int msgType = Integer.parseInt(object.optString("st"));
                    baseMessageInfo.setMsgType(msgType);
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
                // These parses sit outside the try. A non-numeric id or send time throws out of
                // getNewMessage and stops onResponse before the flags and listeners are reached.
                baseMessageInfo.setSenderID(Integer.parseInt(appointmentMessage._senderID));//sender_id
                baseMessageInfo.setRecverID(Integer.parseInt(appointmentMessage._recverID));//receiver_id
                baseMessageInfo.setSendDt(Long.parseLong(appointmentMessage._sendDT));//send_dt
                baseMessageInfo.setMsgContent(appointmentMessage._msgContent);//msg_content
                baseMessageInfo.setAppintmentId(appointID);//aid
                baseMessageInfo.setMsgState(MessageProtocol.MSG_STATE_UNREAD);//state
                newMessageList.add(0, baseMessageInfo);
            }
        }
        if (response.website_content_list.size() > 0) {// 系统消息活动资讯
            for (SystemMessage WebSiteContentInfo : response.website_content_list) {
                BaseMessageInfo baseMessageInfo = new BaseMessageInfo();
                try {
                    JSONObject object = new JSONObject(WebSiteContentInfo._msgContent);
                    int msgType = Integer.parseInt(object.optString("st"));
                    baseMessageInfo.setMsgType(msgType);
                    // Only types 20 and 22 get an aid here, -100 and -101. Any other type keeps
                    // BaseMessageInfo's default aid, while saveSystemMessage stores 0 for the same
                    // case.
                    if (msgType == 20) {
                        baseMessageInfo.setAppintmentId(SYS_MSG_APPOINTMENT);
                    } else if (msgType == 22) {
                        baseMessageInfo.setAppintmentId(ACTIVITY_INFORMATION);
                    }
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
                // The receiver here comes from the message itself, unlike saveSystemMessage, which
                // stores the current user's ID.
                baseMessageInfo.setSenderID(Integer.parseInt(WebSiteContentInfo._senderID));//sender_id
                baseMessageInfo.setRecverID(Integer.parseInt(WebSiteContentInfo._recverID));//receiver_id
                baseMessageInfo.setSendDt(Long.parseLong(WebSiteContentInfo._sendDT));//send_dt
                baseMessageInfo.setMsgContent(WebSiteContentInfo._msgContent);//msg_content
                baseMessageInfo.setMsgState(MessageProtocol.MSG_STATE_UNREAD);//state
                newMessageList.add(0, baseMessageInfo);
            }
        }
        return newMessageList;
    }

    @Override
    public void onAllManagerCreated() {
        super.onAllManagerCreated();
        // Looked up here rather than in the constructor, once all managers exist.
        mDBManager = getManager(DBManager.class);
    }

    // 给出消息类型返回消息数据
    public void getMsgByMessageType(final int msgType, final int appointmentId, final MessageCenterManagerImpl.OnNewMessageCallback callback) {
        // Loads one message thread for the current user, oldest first: all type 20 rows or all
        // type 22 rows, or for type 105 only the rows whose aid equals appointmentId.
        // appointmentId is ignored for every other type.
        DatabaseTask<List<BaseMessageInfo>> task = new DatabaseTask<List<BaseMessageInfo>>() {

            @Override
            public TaskResult<List<BaseMessageInfo>> runOnDBThread(TaskResult<List<BaseMessageInfo>> taskResult,
                                                                   DoctorDbHelper dbHelper) {
                UserInfo userInfo = AppApplication.getInstance().getUserInfoUsing();
                SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
                Cursor cursor = null;
                sqLiteDatabase.beginTransaction();
                try {
                    // 默认查询t_message_list表所有数据
                    String sql = "SELECT * FROM t_message_list ORDER BY send_dt ASC";
                    // The statement is chosen by type and run in the same branch; the default
                    // string is only used by the default case.
                    switch (msgType) {
                        case 20:
                            sql = "SELECT * FROM t_message_list WHERE receiver_id = ?"
                                    + "AND sms_type = ?  ORDER BY send_dt ASC";
                            cursor = sqLiteDatabase.rawQuery(sql, new String[]{
                                    String.valueOf(userInfo.getUserId()),
                                    String.valueOf(20)});
                            break;
                        case 22:
                            sql = "SELECT * FROM t_message_list WHERE receiver_id = ?"
                                    + "AND sms_type = ?  ORDER BY send_dt ASC";
                            cursor = sqLiteDatabase.rawQuery(sql, new String[]{
                                    String.valueOf(userInfo.getUserId()),
                                    String.valueOf(22)});
                            break;
                        // Type 105 is the only type that also filters by aid, so each appointment
                        // gets its own thread.
                        case 105:
                            sql = "SELECT * FROM t_message_list WHERE receiver_id = ?"
                                    + "AND sms_type = ? AND aid = ? ORDER BY send_dt ASC";
                            cursor = sqLiteDatabase.rawQuery(sql, new String[]{
                                    String.valueOf(userInfo.getUserId()),
                                    String.valueOf(105), String.valueOf(appointmentId)});
                            break;

                        // Any other type runs the default query with no receiver filter, returning
                        // every row in the table for all users.
                        default:
                            cursor = sqLiteDatabase.rawQuery(sql, null);
                            break;
                    }

                    Logger2.debug(TAG, TAG + "->getMsgByMessageType->消息类型：" + appointmentId + "->getMsgByMessageType->" +
                            "就诊提醒消息总条数：" + cursor.getCount());
                    List<BaseMessageInfo> messageInfos = new ArrayList<>();
                    while (cursor.moveToNext()) {
                        BaseMessageInfo baseMessageInfo = new BaseMessageInfo();
                        baseMessageInfo.setSenderID(cursor.getInt(cursor.getColumnIndex("sender_id")));//sender_id
                        baseMessageInfo.setRecverID(cursor.getInt(cursor.getColumnIndex("receiver_id")));//receiver_id
                        baseMessageInfo.setMsgType(cursor.getInt(cursor.getColumnIndex("sms_type")));//sms_type
                        // Unlike getMessageInfo, a null msg_content is passed through as null.
                        baseMessageInfo.setMsgContent(cursor.getString(cursor.getColumnIndex("msg_content")));//msg_content
                        baseMessageInfo.setSendDt(cursor.getLong(cursor.getColumnIndex("send_dt")));//send_dt
                        baseMessageInfo.setAppintmentId(cursor.getInt(cursor.getColumnIndex("aid")));//aid
                        baseMessageInfo.setMsgState(cursor.getInt(cursor.getColumnIndex("state")));//state
                        messageInfos.add(baseMessageInfo);
                    }
                    taskResult.setResult(messageInfos);
                    sqLiteDatabase.setTransactionSuccessful();
                    Logger2.info(TAG, "getMsgByAppointmentID查询到的数据" + messageInfos.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    sqLiteDatabase.endTransaction();
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
                return taskResult;
            }

            @Override
            public void runOnUIThread(TaskResult<List<BaseMessageInfo>> taskResult) {
                callback.onNewMessage(taskResult.getResult());
            }
        };
        mDBManager.submitDatabaseTask(task);
    }

    // 约诊消息数据库存储
    public void saveAppointmentMessage(final List<AppointmentMessage> messageList) {
        // A null or empty list submits no task at all.
        if (messageList != null && messageList.size() > 0) {
            DatabaseTask<Void> task = new DatabaseTask<Void>() {

                @Override
                public TaskResult<Void> runOnDBThread(TaskResult<Void> taskResult, DoctorDbHelper dbHelper) {
                    SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
                    sqLiteDatabase.beginTransaction();
                    try {
                        // All inserts share one transaction, committed only if the loop completes.
                        // SQLiteDatabase.insert reports a failed row by returning -1 rather than
                        // throwing, so one bad row does not undo the others.
                        for (int i = 0; i < messageList.size(); i++) {
                            AppointmentMessage appointmentMessage = messageList.get(i);
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("sender_id", appointmentMessage._senderID);//sender_id
                            contentValues.put("receiver_id", appointmentMessage._recverID);//receiver_id
                            // sms_type comes from the message's st field, not from the st inside
                            // the JSON content as in getNewMessage.
                            contentValues.put("sms_type", appointmentMessage.st);//sms_type
                            contentValues.put("msg_content", appointmentMessage._msgContent);//msg_content
                            contentValues.put("send_dt", appointmentMessage._sendDT);//send_dt
                            // aid is read from the JSON as a string. Invalid JSON leaves it null,
                            // and the row is still inserted; a null aid never matches the aid = ?
                            // condition of the update and delete below.
                            String aid = null;
                            try {
                                JSONObject object = new JSONObject(appointmentMessage._msgContent);
                                aid = object.optString("aid");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            contentValues.put("aid", aid);//aid
                            // 3 marks the row unread; updateMessagesToReaded switches it to 4.
                            contentValues.put("state", 3);//state
                            Logger2.debug(TAG, TAG + "存入就诊提醒的数据:" + contentValues.toString());
                            sqLiteDatabase.insert("t_message_list", null, contentValues);
                        }
                        sqLiteDatabase.setTransactionSuccessful();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        sqLiteDatabase.endTransaction();
                    }
                    return taskResult;
                }

                @Override
                public void runOnUIThread(TaskResult<Void> voidTaskResult) {

                }
            };
            mDBManager.submitDatabaseTask(task);
        }
    }

    // 系统消息数据库保存
    public void saveSystemMessage(final List<SystemMessage> messageList) {
        if (messageList != null && messageList.size() > 0) {
            DatabaseTask<Void> task = new DatabaseTask<Void>() {

                @Override
                public TaskResult<Void> runOnDBThread(TaskResult<Void> taskResult, DoctorDbHelper dbHelper) {
                    // The receiver is the current user rather than the message's own receiver
                    // field, so these rows match that user's receiver_id queries.
                    UserInfo userInfo = AppApplication.getInstance().getUserInfoUsing();
                    SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
                    sqLiteDatabase.beginTransaction();
                    try {
                        for (int i = 0; i < messageList.size(); i++) {
                            SystemMessage webSiteContentInfo = messageList.get(i);
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("sender_id", webSiteContentInfo._senderID);
                            contentValues.put("receiver_id", userInfo.getUserId());
                            try {
                                JSONObject object = new JSONObject(webSiteContentInfo._msgContent);
                                // A missing st yields an empty string, which is still stored as
                                // sms_type before the parse below fails.
                                String sms_type = object.optString("st");
                                contentValues.put("sms_type", sms_type);//sms_type
                                // A non-numeric st throws NumberFormatException, which leaves aid
                                // out of the row.
                                if (Integer.parseInt(sms_type) == 20) {
                                    contentValues.put("aid", SYS_MSG_APPOINTMENT);//aid
                                } else if (Integer.parseInt(sms_type) == 22) {
                                    contentValues.put("aid", ACTIVITY_INFORMATION);
                                } else {
                                    // Types other than 20 and 22 get aid 0, so they all share one
                                    // aid.
                                    contentValues.put("aid", 0);//aid
                                }
                            } catch (JSONException | NumberFormatException e) {
                                e.printStackTrace();
                            }
                            // These columns are set outside the inner try, so a row is still
                            // inserted when its content is not valid JSON, just without sms_type
                            // or aid.
                            contentValues.put("msg_content", webSiteContentInfo._msgContent);
                            contentValues.put("send_dt", webSiteContentInfo._sendDT);
                            contentValues.put("state", 3);
                            Logger2.debug(TAG, TAG + "存入数据库的系统消息活动资讯:" + contentValues.toString());
                            sqLiteDatabase.insert("t_message_list", null, contentValues);
                        }
                        sqLiteDatabase.setTransactionSuccessful();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        sqLiteDatabase.endTransaction();
                    }
                    return taskResult;
                }

                @Override
                public void runOnUIThread(TaskResult<Void> voidTaskResult) {

                }
            };
            mDBManager.submitDatabaseTask(task);
        }
    }

    // 根据消息ID更新数据库的状体
    public void updateMessagesToReaded(final int appointID) {
        // Marks every row with this aid as read for the current user. Passing SYS_MSG_APPOINTMENT
        // (-100) marks all of that user's type 20 system messages at once.
        DatabaseTask<Void> task = new DatabaseTask<Void>() {

            @Override
            public TaskResult<Void> runOnDBThread(TaskResult<Void> taskResult, DoctorDbHelper dbHelper) {
                SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
                try {
                    sqLiteDatabase.beginTransaction();
                    ContentValues values = new ContentValues();
                    // 3-未读， 4-已读
                    values.put("state", 4);
                    UserInfo userInfo = AppApplication.getInstance().getUserInfoUsing();
                    // Only the current user's rows change, so another account's rows with the same
                    // aid stay unread.
                    sqLiteDatabase.update("t_message_list", values, "aid = ? AND receiver_id = ?",
                            new String[]{String.valueOf(appointID), String.valueOf(userInfo.getUserId())});
                    sqLiteDatabase.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    sqLiteDatabase.endTransaction();
                }

                return taskResult;
            }

            // Nothing is reported back, so callers cannot tell when or whether the rows changed.
            @Override
            public void runOnUIThread(TaskResult<Void> voidTaskResult) {
            }
        };
        mDBManager.submitDatabaseTask(task);
    }

    // 删除消息ID对应的消息
    public void deleteMessage(final String appointmentID, final MessageCenterManagerImpl.OnDeleteMessageCallBack callBack) {
        // Deletes every row with the given aid for the current user. That is a whole appointment
        // thread, or with "-100" as the aid, all of that user's type 20 system messages.
        DatabaseTask<Void> task = new DatabaseTask<Void>() {

            @Override
            public TaskResult<Void> runOnDBThread(TaskResult<Void> taskResult, DoctorDbHelper dbHelper) {
                UserInfo userInfo = AppApplication.getInstance().getUserInfoUsing();
                SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
                sqLiteDatabase.beginTransaction();
                try {
                    sqLiteDatabase.delete("t_message_list", "aid =? AND receiver_id =?", new String[]{appointmentID, String.valueOf(userInfo.getUserId())});
                    sqLiteDatabase.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    sqLiteDatabase.endTransaction();
                }
                return taskResult;
            }

            @Override
            public void runOnUIThread(TaskResult<Void> result) {
                // Exceptions above are caught and printed, so the callback cannot tell a failed
                // delete from a successful one.
                callBack.onDeleteFinished();
            }
        };
        mDBManager.submitDatabaseTask(task);
    }

    /** 回调为新消息的回调 */
    public interface OnNewMessageCallback {
        /**
         * Used both for pushes from getMessageList and for replies to getMessageInfo and
         * getMsgByMessageType.
         */
        void onNewMessage(List<BaseMessageInfo> newMessages);
    }

    /**
     * Signals that deleteMessage's database task has finished.
     */
    public interface OnDeleteMessageCallBack {
        void onDeleteFinished();
    }


}
