/*
 * Defines the integer codes for message senders, message types, media kinds and send states, the
 * short JSON keys used inside a message's content, and a lookup table of message types, then turns
 * a raw BaseMessageInfo into a typed subclass. parseMessage first checks the raw message's type
 * against the keys of supportSmsTypes, then switches on that type. Most branches build a new
 * subclass, copy header fields such as sender, receiver, type and state from the raw message,
 * parse the raw content string as a JSON object and read the type's own fields, falling back to
 * defaults. When the JSON cannot be parsed, the branches that end in break return the raw message
 * unchanged, while the visit-reminder branch still returns its partly filled object. The lookup
 * table is filled once in the static initializer and read on every parseMessage call.
 */
package cn.velmeria.doctor.manager.msg;

import android.util.SparseArray;

import app.device.Logger2;

import cn.velmeria.doctor.entity.message.ActivityMessageInfo;
import cn.velmeria.doctor.entity.message.AppointMessageInfo;
import cn.velmeria.doctor.entity.message.BaseMessageInfo;
import cn.velmeria.doctor.entity.message.CallMessageInfo;
import cn.velmeria.doctor.entity.message.DoctorSkipMessageInfo;
import cn.velmeria.doctor.entity.message.RecipeMessageInfo;
import cn.velmeria.doctor.entity.message.ReminderMessageInfo;
import cn.velmeria.doctor.entity.message.ResponseMessageInfo;
import cn.velmeria.doctor.entity.message.SystemMessageInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息协议
 */
public class MessageProtocol {
    /**
     * Used both as the log tag and as a prefix inside the text logged on entry to parseMessage.
     */
    public static final String TAG = MessageProtocol.class.getSimpleName();

    /******************
     * 消息发送者身份
     *******************/
    /** 后台 */
    public static final int SENDER_ID_SERVICE = 10000;
    /** 系统 */
    public static final int SENDER_ID_SYSTEM = 10001;
    /** 患者 */
    public static final int SENDER_ID_USER_NOTICE = 10002;


    /***********************
     * 消息类型
     ************************/
    // 系统服务--服务消息
    private static final int SMS_TYPE_SERVICE_BASE = 0;
    /** 服务消息 */
    public static final int SMS_TYPE_SERVICE = SMS_TYPE_SERVICE_BASE + 0;
    // 系统通知
    private static final int SMS_TYPE_SYSTEM_BASE = 20;
    /** 系统通知 */
    public static final int SMS_TYPE_SYSTEM_NOTIC = SMS_TYPE_SYSTEM_BASE + 0;
    /** 活动信息 */
    public static final int SMS_TYPE_ACTIVITY_INFORMATION = SMS_TYPE_SYSTEM_BASE + 2;
    /** 上线充值 */
    public static final int SMS_TYPE_ONLINE_TOP_UP = SMS_TYPE_SYSTEM_BASE + 1;
    // 预约通知信息
    private static final int SMS_TYPE_NOTIFICATION_BASE = 40;
    /** 余额变更 */
    public static final int SMS_TYPE_BALANCE_CHANGE = SMS_TYPE_NOTIFICATION_BASE + 0;
    /** 预约通知 */
    public static final int SMS_TYPE_APPOINTMENT_AFFIRM = SMS_TYPE_NOTIFICATION_BASE + 1;
    /** 预约资料审核通知 */
    public static final int SMS_TYPE_APPOINTMENT_MATERIAL_CHECK = SMS_TYPE_NOTIFICATION_BASE + 2;
    /** 接单提示 */
    public static final int SMS_TYPE_CONSULTATION_NOTIC = SMS_TYPE_NOTIFICATION_BASE + 3;
    /** 重新问诊提示 */
    public static final int SMS_TYPE_RECONSULTATION_NOTIC = SMS_TYPE_NOTIFICATION_BASE + 4;
    /** 完善资料提示 */
    public static final int SMS_TYPE_REPORT_NOTIC = SMS_TYPE_NOTIFICATION_BASE + 5;
    /** 普通账号消息 */
    public static final int SMS_TYPE_USER_DEFINED_BASE = 101;
    /** 普通文本消息 */
    public static final int SMS_TYPE_COMMON = SMS_TYPE_USER_DEFINED_BASE + 0;
    /** 处方 */
    public static final int SMS_TYPE_RECIPE = SMS_TYPE_USER_DEFINED_BASE + 1;
    /** 医生邀请 */
    public static final int SMS_TYPE_DOCTOR_CALL = SMS_TYPE_USER_DEFINED_BASE + 2;
    /** 拒绝激活 */
    public static final int SMS_TYPE_PATIENT_REFUSE = SMS_TYPE_USER_DEFINED_BASE + 3;
    /** 回访提醒 */
    public static final int SMS_TYPE_VISIT_REMINDER = SMS_TYPE_USER_DEFINED_BASE + 4;
    /** 患者发起视频请求 */
    public static final int SMS_TYPE_PATIENT_REQUEST_VIDEO = SMS_TYPE_USER_DEFINED_BASE + 5;
    /** 医生响应视频请求 */
    public static final int SMS_TYPE_DOCTOR_RESPONSE_VIDEO = SMS_TYPE_USER_DEFINED_BASE + 6;
    /** 医生跳过视频请求 */
    public static final int SMS_TYPE_DOCTOR_SKIP_VIDEO = SMS_TYPE_USER_DEFINED_BASE + 7;
    /** 医生助理请求视频请求 */
    public static final int SMS_TYPE_ASSISTANT_CALL = SMS_TYPE_USER_DEFINED_BASE + 8;
    /** 拒绝医生助理视频请求 */
    public static final int SMS_TYPE_REFUSE_ASSISTANT_CALL = SMS_TYPE_USER_DEFINED_BASE + 9;


    /*****************
     * 消息内容媒体类别
     ****************/
    /** 文本消息 */
    public static final int MEDIA_TYPE_TXT = 0;
    /** 语音 */
    public static final int MEDIA_TYPE_VOICE = 1;
    /** 图片 */
    public static final int MEDIA_TYPE_PIC = 2;


    /****************
     * 消息发送状态
     ***************/
    public static final int MSG_STATE_UNSENDED = 0;
    /**
     * Every typed object that parseMessage builds copies the state from the raw message unchanged;
     * this class never moves a message between these states.
     */
    public static final int MSG_STATE_SENDING = 1;
    public static final int MSG_STATE_SENDED = 2;
    public static final int MSG_STATE_UNREAD = 3;
    public static final int MSG_STATE_READED = 4;

    /**********************
     * 通知 json key
     *********************/
    private static final String KEY_SMSID = "smsid";
    private static final String KEY_SMSTYPE = "st";
    private static final String KEY_MEDIATYPE = "mt";
    /**
     * Read only by the doctor-call branch, as an int that defaults to 0 when absent.
     */
    private static final String KEY_USERTYPE = "ut";
    /** 问诊编号 */
    private static final String KEY_CURE_NO = "cno";
    /** 预约编号 */
    private static final String KEY_APPOINTMENTID = "aid";
    /** 患者编号 */
    private static final String KEY_PATIENTUSERID = "puid";
    /** 医生编号 */
    private static final String KEY_DOCTOR_USER_ID = "uid";
    /** 导医的user id */
    private static final String KEY_GUIDEDOCTORUSERID = "gduid";
    /** 时间 */
    private static final String KEY_TIME = "t";
    private static final String KEY_SEQID = "seqid";
    /** 消息内容 */
    private static final String KEY_CONTENT = "c";
    /** 充值金额 */
    private static final String KEY_MONEYNUM = "mn";
    /** 充值渠道 */
    private static final String KEY_BUYCHANNEL = "bc";
    /** 患者名 */
    private static final String KEY_USERNAME = "un";
    /** 通话时间 */
    private static final String KEY_CALLTIME = "cd";
    /** 处方药品编号 */
    private static final String KEY_DRUGID = "drugid";
    /** 剂量 */
    private static final String KEY_DRUGDOSE = "dose";
    /** 药品名称*/
    private static final String KEY_DRUGNAME = "dm";
    /** 预约资料类型*/
    private static final String KEY_APPOINTMENTMATERIALTYPE = "amt";
    /** 预约资料状态*/
    private static final String KEY_APPOINTMENTMATERIALSTATE = "ams";
    /** 患者真实付费金额 */
    private static final String KEY_PAYMONEY = "pm";
    /** 活动主题 */
    private static final String KEY_TITLE = "title";
    /** 文件名 */
    private static final String KEY_FILENAME = "f";
    /** 路径 */
    private static final String KEY_PATH = "p";
    /** 链接 */
    private static final String KEY_LINKURL = "lu";
    /**int 是否成功接单，缺省为 -1*/
    private static final String KEY_CALLREQUESTRESULT = "crr";
    //预约状态
    private static final String KEY_STAT = "ap_stat";
    //预约失败原因
    private static final String KEY_STATREASON = "stat_reason";

    /**
     * 支持显示的已知消息类型
     */
    public static final SparseArray<Integer> supportSmsTypes = new SparseArray<Integer>();

    static {
        // The ten puts below register the codes 41, 42, 43, 44, 45, 102, 103, 20, 22 and 105 (each
        // base plus its offset), storing each code as its own value; parseMessage consults only
        // the keys.
        supportSmsTypes.put(SMS_TYPE_APPOINTMENT_AFFIRM, SMS_TYPE_APPOINTMENT_AFFIRM);
        supportSmsTypes.put(SMS_TYPE_APPOINTMENT_MATERIAL_CHECK, SMS_TYPE_APPOINTMENT_MATERIAL_CHECK);
        supportSmsTypes.put(SMS_TYPE_CONSULTATION_NOTIC, SMS_TYPE_CONSULTATION_NOTIC);
        supportSmsTypes.put(SMS_TYPE_RECONSULTATION_NOTIC, SMS_TYPE_RECONSULTATION_NOTIC);
        supportSmsTypes.put(SMS_TYPE_REPORT_NOTIC, SMS_TYPE_REPORT_NOTIC);
        supportSmsTypes.put(SMS_TYPE_RECIPE, SMS_TYPE_RECIPE);
        supportSmsTypes.put(SMS_TYPE_DOCTOR_CALL, SMS_TYPE_DOCTOR_CALL);
        supportSmsTypes.put(SMS_TYPE_SYSTEM_NOTIC, SMS_TYPE_SYSTEM_NOTIC);
        supportSmsTypes.put(SMS_TYPE_ACTIVITY_INFORMATION, SMS_TYPE_ACTIVITY_INFORMATION);
        supportSmsTypes.put(SMS_TYPE_VISIT_REMINDER, SMS_TYPE_VISIT_REMINDER);

        supportSmsTypes.put(SMS_TYPE_VISIT_REMINDER, SMS_TYPE_DOCTOR_RESPONSE_VIDEO);
    }

    /**
     * JSON字符串转化消息对象
     *
     * @param baseMessageInfo 待解析的原始消息
     * @return 返回null表示消息类型不支持
     */
    public static BaseMessageInfo parseMessage(BaseMessageInfo baseMessageInfo) {
        // Logs before any check, so unsupported messages are logged too; string concatenation
        // turns a null argument into "null" here, but the getMsgType call below then throws
        // NullPointerException.
        Logger2.log(TAG, TAG + "->parseMessage()->baseMessageInfo:" + baseMessageInfo);

        // Only the presence of the type as a key decides whether parsing goes on; the value stored
        // under that key plays no part.
        if (supportSmsTypes.indexOfKey(baseMessageInfo.getMsgType()) == -1) {
            return null;
        }

        // Starts as the raw object, so any branch that breaks without reassigning it, including
        // one whose JSON parse threw, returns the input unchanged.
        BaseMessageInfo parsed = baseMessageInfo;

        switch (baseMessageInfo.getMsgType()) {
            // Copies six header fields, including send date and appointment id, then takes the
            // notice text from key "c".
            case SMS_TYPE_SYSTEM_NOTIC://系统通知
                try {
                    SystemMessageInfo sysMsgInfo = new SystemMessageInfo();

                    sysMsgInfo.setSenderID(baseMessageInfo.getSenderID());
                    sysMsgInfo.setRecverID(baseMessageInfo.getRecverID());
                    sysMsgInfo.setMsgType(baseMessageInfo.getMsgType());
                    sysMsgInfo.setMsgState(baseMessageInfo.getMsgState());
                    sysMsgInfo.setSendDt(baseMessageInfo.getSendDt());
                    sysMsgInfo.setAppintmentId(baseMessageInfo.getAppintmentId());

                    // The JSONObject constructor throws JSONException when the content is not JSON
                    // object text; the catch then drops sysMsgInfo and parsed still points at the
                    // raw message.
                    JSONObject smsXmlObject = new JSONObject(baseMessageInfo.getMsgContent());
                    // opt reads never throw: a missing key yields the given fallback, here an
                    // empty string.
                    String sysMsgContent = smsXmlObject.optString(KEY_CONTENT, "");
                    sysMsgInfo.setSysMsgContent(sysMsgContent);

                    parsed = sysMsgInfo;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            // Copies the same six header fields as the system notice, then reads four strings, all
            // defaulting to "".
            case SMS_TYPE_ACTIVITY_INFORMATION://活动信息
                try {
                    ActivityMessageInfo info = new ActivityMessageInfo();

                    info.setSenderID(baseMessageInfo.getSenderID());
                    info.setRecverID(baseMessageInfo.getRecverID());
                    info.setMsgType(baseMessageInfo.getMsgType());
                    info.setMsgState(baseMessageInfo.getMsgState());
                    info.setAppintmentId(baseMessageInfo.getAppintmentId());
                    info.setSendDt(baseMessageInfo.getSendDt());

                    // A parse failure here discards the partly filled ActivityMessageInfo and the
                    // raw message is returned.
                    JSONObject smsXmlObject = new JSONObject(baseMessageInfo.getMsgContent());
                    String sysMsgContent = smsXmlObject.optString(KEY_CONTENT, "");
                    info.setActivityContent(sysMsgContent);

                    String title = smsXmlObject.optString(KEY_TITLE, "");
                    info.setActivityTitle(title);

                    String fileName = smsXmlObject.optString(KEY_FILENAME, "");
                    info.setFileName(fileName);

                    String url = smsXmlObject.optString(KEY_LINKURL, "");
                    info.setLu(url);

                    parsed = info;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            // Five notification types share this branch and all become AppointMessageInfo; the
            // type is copied across, so the caller can still tell them apart.
            case SMS_TYPE_APPOINTMENT_AFFIRM: // 预约是否确认
            case SMS_TYPE_APPOINTMENT_MATERIAL_CHECK:// 审核是否通过
            case SMS_TYPE_CONSULTATION_NOTIC:
            case SMS_TYPE_RECONSULTATION_NOTIC:
            case SMS_TYPE_REPORT_NOTIC:
                try {
                    AppointMessageInfo appointMessageInfo = new AppointMessageInfo();

                    appointMessageInfo.setSenderID(baseMessageInfo.getSenderID());
                    appointMessageInfo.setRecverID(baseMessageInfo.getRecverID());
                    appointMessageInfo.setMsgType(baseMessageInfo.getMsgType());
                    appointMessageInfo.setMsgState(baseMessageInfo.getMsgState());
                    appointMessageInfo.setAppintmentId(baseMessageInfo.getAppintmentId());

                    // Parsing happens after the header copy, but on failure the whole object is
                    // dropped, so the caller sees only the raw message.
                    JSONObject smsXmlObject = new JSONObject(baseMessageInfo.getMsgContent());
                    String recipeMsgContent = smsXmlObject.optString(KEY_CONTENT, "");
                    appointMessageInfo.setMsgContent(recipeMsgContent);
                    // Replaces the appointment id copied just above with the int under
                    // "appointment_id" (not the "aid" key), so a missing key sets it to -1 even
                    // when the raw message carried an id. For example, content
                    // {"c":"Hi","appointment_id":"57","ap_stat":2} gives content "Hi", id 57
                    // (optInt also accepts numeric strings), stat 2 and stat reason 0.
                    appointMessageInfo.setAppintmentId(smsXmlObject.optInt("appointment_id", -1));

                    // Both status fields are read as ints and default to 0 when absent or not
                    // numeric.
                    appointMessageInfo.setStat(smsXmlObject.optInt(KEY_STAT, 0));
                    appointMessageInfo.setStatReason(smsXmlObject.optInt(KEY_STATREASON, 0));

                    parsed = appointMessageInfo;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            // Copies sender, receiver and type, reads text, drug id, dose and drug name, and only
            // then copies state and appointment id.
            case SMS_TYPE_RECIPE:
                try {
                    RecipeMessageInfo recipeInfo = new RecipeMessageInfo();

                    recipeInfo.setSenderID(baseMessageInfo.getSenderID());
                    recipeInfo.setRecverID(baseMessageInfo.getRecverID());
                    recipeInfo.setMsgType(baseMessageInfo.getMsgType());

                    JSONObject object = new JSONObject(baseMessageInfo.getMsgContent());

                    String msgContent = object.optString(KEY_CONTENT, "");
                    recipeInfo.setMsgContent(msgContent);

                    // The drug id is read as an int and becomes 0 when absent or not numeric.
                    int drugId = object.optInt(KEY_DRUGID, 0);
                    recipeInfo.setDrugId(drugId);

                    String dose = object.optString(KEY_DRUGDOSE, "");
                    recipeInfo.setDose(dose);

                    // The drug name comes from key "dm", not from "drugid".
                    String drugName = object.optString(KEY_DRUGNAME, "");
                    recipeInfo.setDrugName(drugName);
                    recipeInfo.setMsgState(baseMessageInfo.getMsgState());

                    recipeInfo.setAppintmentId(baseMessageInfo.getAppintmentId());

                    parsed = recipeInfo;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            // Builds a CallMessageInfo with the call's own appointment, doctor, time and user-type
            // fields read from the content.
            case SMS_TYPE_DOCTOR_CALL:
                try {
                    CallMessageInfo callMessageInfo = new CallMessageInfo();

                    callMessageInfo.setSenderID(baseMessageInfo.getSenderID());
                    callMessageInfo.setRecverID(baseMessageInfo.getRecverID());
                    callMessageInfo.setMsgType(baseMessageInfo.getMsgType());

                    JSONObject smsXmlObject = new JSONObject(baseMessageInfo.getMsgContent());

                    String callMsgContent = smsXmlObject.optString(KEY_CONTENT, "");
                    callMessageInfo.setMsgContent(callMsgContent);

                    // "aid" is read as a string into setAppointId, a field separate from the one
                    // set through setAppintmentId, which is copied from the raw message below; for
                    // example {"aid":57} gives appointId "57".
                    String appointId = smsXmlObject.optString(KEY_APPOINTMENTID, "");
                    callMessageInfo.setAppointId(appointId);

                    String doctorId = smsXmlObject.optString(KEY_DOCTOR_USER_ID, "");
                    callMessageInfo.setDoctorId(doctorId);

                    // The call time under "cd" is kept as the raw string; no date parsing takes
                    // place.
                    String date = smsXmlObject.optString(KEY_CALLTIME, "");
                    callMessageInfo.setCallDate(date);

                    int userType = smsXmlObject.optInt(KEY_USERTYPE, 0);
                    callMessageInfo.setUserType(userType);

                    callMessageInfo.setMsgState(baseMessageInfo.getMsgState());

                    callMessageInfo.setAppintmentId(baseMessageInfo.getAppintmentId());

                    parsed = callMessageInfo;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            // Returned as is without touching its content, so malformed JSON in such a message
            // causes no exception or stack trace.
            case SMS_TYPE_PATIENT_REFUSE:// 拒绝激活
                return baseMessageInfo;

            case SMS_TYPE_VISIT_REMINDER:
                // Created before the try so it still exists for the return after the catch; the
                // header setters run before the JSON constructor, so those fields are filled even
                // when parsing fails.
                ReminderMessageInfo reminderMessageInfo = new ReminderMessageInfo();

                try {
                    reminderMessageInfo.setSenderID(baseMessageInfo.getSenderID());
                    reminderMessageInfo.setRecverID(baseMessageInfo.getRecverID());
                    reminderMessageInfo.setMsgType(baseMessageInfo.getMsgType());
                    reminderMessageInfo.setMsgState(baseMessageInfo.getMsgState());
                    reminderMessageInfo.setSendDt(baseMessageInfo.getSendDt());

                    JSONObject smsXmlObject = new JSONObject(baseMessageInfo.getMsgContent());
                    // The appointment id comes from the content, not from the raw message; this
                    // line and the later one both read key "aid", so the stored id is that value,
                    // or -1 when absent.
                    reminderMessageInfo.setAppintmentId(smsXmlObject.optInt("aid", -1));
                    reminderMessageInfo.setReminderContent(smsXmlObject.optString(KEY_CONTENT, ""));
                    // The helper's user id under "gduid" and the patient name under "un" are kept
                    // as strings, "" when absent.
                    reminderMessageInfo.setGuideID(smsXmlObject.optString(KEY_GUIDEDOCTORUSERID, "")); //医助的UserId
                    reminderMessageInfo.setUserName(smsXmlObject.optString(KEY_USERNAME, ""));           //患者真实姓名
                    reminderMessageInfo.setAppintmentId(smsXmlObject.optInt(KEY_APPOINTMENTID, -1));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // 解析失败时仍返回回访提醒对象
                return reminderMessageInfo;

            // Copies five header fields, then reads text from "c" and the call-request result from
            // "crr".
            case SMS_TYPE_DOCTOR_RESPONSE_VIDEO:
                try {
                    ResponseMessageInfo info = new ResponseMessageInfo();

                    info.setSenderID(baseMessageInfo.getSenderID());
                    info.setRecverID(baseMessageInfo.getRecverID());
                    info.setMsgType(baseMessageInfo.getMsgType());
                    info.setMsgState(baseMessageInfo.getMsgState());
                    info.setAppintmentId(baseMessageInfo.getAppintmentId());

                    JSONObject smsXmlObject = new JSONObject(baseMessageInfo.getMsgContent());
                    String recipeMsgContent = smsXmlObject.optString(KEY_CONTENT, "");
                    info.setMsgContent(recipeMsgContent);
                    info.setCallRequestResult(smsXmlObject.optInt(KEY_CALLREQUESTRESULT, -1));

                    parsed = info;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            // Returned unchanged; the content is not parsed for this type.
            case SMS_TYPE_ASSISTANT_CALL:
                return baseMessageInfo;

            // Copies five header fields, then reads the cure number from "cno" as a string, ""
            // when absent.
            case SMS_TYPE_DOCTOR_SKIP_VIDEO:
                try {
                    DoctorSkipMessageInfo info = new DoctorSkipMessageInfo();

                    info.setSenderID(baseMessageInfo.getSenderID());
                    info.setRecverID(baseMessageInfo.getRecverID());
                    info.setMsgType(baseMessageInfo.getMsgType());
                    info.setMsgState(baseMessageInfo.getMsgState());
                    info.setAppintmentId(baseMessageInfo.getAppintmentId());

                    JSONObject smsXmlObject = new JSONObject(baseMessageInfo.getMsgContent());
                    info.setCureNo(smsXmlObject.optString(KEY_CURE_NO, ""));
                    // Replaces the copied appointment id with the int under "aid", so a missing
                    // key sets it to -1.
                    info.setAppintmentId(smsXmlObject.optInt(KEY_APPOINTMENTID, -1));

                    parsed = info;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            // A type that passes the support check but has no case here is returned through
            // parsed, that is, unchanged.
            default:
                break;
        }

        // Holds the typed object when its branch finished parsing, otherwise the original input.
        return parsed;
    }
}
