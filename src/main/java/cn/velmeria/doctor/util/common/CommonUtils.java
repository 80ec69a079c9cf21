/*
 * Static helpers for an Android app that read device and system details (OS release, SDK level,
 * model, telephony identifiers, Wi-Fi MAC, local IP, screen metrics), show or hide the soft
 * keyboard, validate input strings with regular expressions, convert between bytes and hex text,
 * and turn appointment and refund status codes into resource strings. Most device getters write
 * their result into a static field before returning it. Screen DPI, width, height and SIM state
 * are read only on the first call and reused after that, with -1 marking a value not yet read.
 * Width and height share one lazily filled DisplayMetrics. The two appointment methods switch the
 * same way on appointment_stat, and each returns "" when no branch matches.
 */
package cn.velmeria.doctor.util.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Paint;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.app.AppApplication;
import app.device.DensityUtil;
import app.common.StringUtil;
import cn.velmeria.doctor.volley.reqresp.entity.AppointBrief;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @Description 常用工具类(不要写如字符串转换、图片转换等工具方法)
 */
@Deprecated
public class CommonUtils {
    private static final String TAG = "CommonUtils";
    private static int m_iSdkVersion;
    /**
     * Holds the last parsed release number, so getIntDeviceVersion can return it unchanged when
     * the release string is empty.
     */
    private static float m_iDeviceVersion;
    private static String m_sDeviceVersion = "";
    private static String m_phoneVersion;
    private static String m_sIMEI = "";
    /**
     * -1 means the density has not been read yet; any real densityDpi is positive, so it is read
     * once and reused.
     */
    private static int m_screenDPI = -1;

    /**
     * @Description 获取UIP名称
     */
    public static String getUIPName(Context context) {
        // Compares this process's pid with each running process to find its name; returns "" when
        // no entry matches.
        int mPID = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == mPID) {
                return appProcess.processName;
            }
        }
        return "";
    }

    /**
     * @Description 获取操作系统版本
     */
    public static String getStringDeviceVersion() {
        // Reads Build.VERSION.RELEASE again on each call; the static field only keeps the most
        // recent value.
        m_sDeviceVersion = Build.VERSION.RELEASE;
        return m_sDeviceVersion;
    }

    /**
     * @Description 获取float类型的操作系统版本
     */
    public static float getIntDeviceVersion() {
        // Takes up to the first three characters of the release string and parses them as a float,
        // so "4.4.2" becomes "4.4" and yields 4.4f, and "10" yields 10.0f. A string that fails the
        // pattern yields 0.0f.
        m_sDeviceVersion = Build.VERSION.RELEASE;
        // A null or empty release skips the parse and returns whatever the previous call stored,
        // which is 0.0f before any parse.
        if (m_sDeviceVersion != null && m_sDeviceVersion.length() >= 1) {
            String sDeviceVersion = m_sDeviceVersion.substring(0, Math.min(3, m_sDeviceVersion.length()));
            // The pattern needs digits, optionally a dot, then more digits. For example "5.0.1" is
            // cut to "5.0" and gives 5.0f, while "4.x" or the cut "8." fails the match and gives
            // 0.0f.
            Pattern pattern = Pattern.compile("^\\d+([\\.]?\\d+)?$");
            Matcher matcher = pattern.matcher(sDeviceVersion);
            if (matcher.matches()) {
                m_iDeviceVersion = Float.valueOf(sDeviceVersion);
            } else {
                m_iDeviceVersion = 0.0f;
            }
        }
        return m_iDeviceVersion;
    }

    /**
     * @Description 获取手机OS版本
     */
    public static String getPhoneVersion() {
        // Returns the platform codename, not the numeric release.
        m_phoneVersion = Build.VERSION.CODENAME;
        return m_phoneVersion;
    }

    /**
     * @Description 获取手机SDK版本
     */
    public static int getDeviceSdk() {
        // Re-reads SDK_INT on every call; the field is overwritten each time.
        m_iSdkVersion = Build.VERSION.SDK_INT;
        return m_iSdkVersion;
    }

    /**
     * @Description 获取手机MAC地址
     */
    public static String getMacAddress() {
        // Uses the application instance rather than a passed context. Returns "" when the Wi-Fi
        // service or its connection info is missing or has no MAC.
        WifiManager wifiManager = (WifiManager) AppApplication.getInstance().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo;
        String macAddress = "";
        if (null != wifiManager) {
            wifiInfo = wifiManager.getConnectionInfo();
            if (null != wifiInfo && null != wifiInfo.getMacAddress())
                macAddress = wifiInfo.getMacAddress();
        }
        return macAddress;
    }

    /**
     * @return IMEI(不带-)
     * @Description 获取IMEI
     */
    public static String getIMEI() {
        // The device id is stored only when it is non-null and non-empty. Otherwise the value from
        // an earlier call is returned, which is "" until the first success.
        TelephonyManager telephonyManager = (TelephonyManager) AppApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager.getDeviceId() != null && !telephonyManager.getDeviceId().equals("")) {
            m_sIMEI = (telephonyManager.getDeviceId() != null) ? telephonyManager.getDeviceId() : "";
        }
        return m_sIMEI;
    }

    /**
     * @Description 获取当前手机的型号
     */
    private static String m_strPhoneStyle = "";

    /**
     * Returns Build.MODEL and keeps a copy in m_strPhoneStyle.
     */
    public static String getPhoneStyle() {
        m_strPhoneStyle = Build.MODEL;
        return m_strPhoneStyle;
    }

    /**
     * @Description 获取IMSI唯一码
     */
    public static String getIMSI(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String subscriberId = telephonyManager.getSubscriberId();
        // A null subscriber id becomes "", so callers get a string in every case.
        return subscriberId == null ? "" : subscriberId;
    }

    /**
     * @Description 获取电话号码
     */
    public static String getPhoneNumber(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String line1Number = telephonyManager.getLine1Number();
        // A null line-1 number becomes "", matching getIMSI.
        return line1Number == null ? "" : line1Number;
    }

    /**
     * @Description 获得本机IP地址
     */
    public static String getLocalIpAddress() {
        String ipaddress = "";
        try {
            // Walks every interface and returns the first non-loopback address in enumeration
            // order, which can be IPv4 or IPv6. Returns "" when none exists or the interface query
            // throws SocketException.
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();

            while (en.hasMoreElements()) {
                NetworkInterface nif = en.nextElement();
                Enumeration<InetAddress> inet = nif.getInetAddresses();
                while (inet.hasMoreElements()) {
                    InetAddress ip = inet.nextElement();
                    if (!ip.isLoopbackAddress()) {
                        ipaddress = ip.getHostAddress().toString();
                        return ipaddress;
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return ipaddress;
    }

    /**
     * @Description 获取当前屏幕像素dpi
     */
    public static int getScreenDPI() {
        // The density is read from the default display on the first call only; later calls return
        // the stored value.
        if (m_screenDPI == -1) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) AppApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            display.getMetrics(displayMetrics);
            m_screenDPI = displayMetrics.densityDpi;
        }
        return m_screenDPI;
    }

    /**
     * 获取Sim卡状态
     *
     * @param context
     * @return
     */
    private static int m_simCardState = -1;

    public static int getSIMCardState(Context context) {
        // The SIM state is read on the first call only; later calls return that first value
        // without asking TelephonyManager again.
        if (m_simCardState == -1) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            m_simCardState = telephonyManager.getSimState();
        }
        return m_simCardState;
    }

    /**
     * @Description 弹出软键盘
     */
    public static void showSoftInput(final Context context, final View focusView) {
        // Focus is requested at once, and the keyboard request is posted 200 ms later on the
        // view's own queue, so the view holds focus when showSoftInput runs.
        focusView.requestFocus();
        focusView.postDelayed(new Runnable() {
            @Override
            public void run() {
                //显示软键盘
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(focusView, 0);
            }
        }, 200);
    }

    /**
     * @Description 收起软键盘
     */
    public static void hideSoftInput(Activity activity) {
        // Acts only when a view has focus and that view has a window token; otherwise the call
        // does nothing.
        if (activity.getCurrentFocus() != null) {
            if (activity.getCurrentFocus().getWindowToken() != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * @Description 延迟收起软键盘
     */
    public static void defaultHideSoftInput(final Activity activity) {
        // The Timer runs the task once, 200 ms later, on its own background thread.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                try {
                    InputMethodManager m = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (m != null) {
                        // The focused view is checked again inside the task because focus may have
                        // changed during the delay.
                        if (activity != null && activity.getCurrentFocus() != null) {
                            m.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                } finally {
                    // Cancelling in finally ends the timer thread whether or not hiding succeeded
                    // or threw.
                    timer.cancel();
                }
            }
        }, 200);
    }

    /**
     * @Description 获得字体高度
     */
    public static int getFontHeight(float fontSize) {
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Ascent is negative, so descent minus ascent is the full line height, rounded up. For
        // example, ascent -11.2 and descent 2.9 give 14.1, which returns 15.
        return (int) Math.ceil(fm.descent - fm.ascent);
    }

    /**
     * @Description dip 转换px
     */
    public static int dipToPx(Context context, float dip) {
        // Delegates the conversion to DensityUtil.dpToPx.
        return DensityUtil.dpToPx(context, dip);
    }

    /**
     * @Description 邮箱地址格式判断（-待定-目前还不能完美判断出输入的内容是否是一个完全合法的邮箱地址）
     */
    public static boolean checkEmailAddressFormat(String emailAddress) {
        boolean flag = false;
        // Null or whitespace-only input returns false before the pattern runs.
        if (emailAddress != null && !emailAddress.trim().equals("")) {
            if (Pattern.matches("\\w(\\.?\\w)*\\@\\w+(\\.[\\w&&[\\D]]+)+", emailAddress)) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * @Description 密码格式判断(密码长度为6-20个字符,字符可以为数字或者英文，或者数字加英文)
     */
    public static boolean checkPasswordFormat(String password) {
        final String regex_CONTAIN_NUM_AND_ENG = "[\\da-zA-Z]+";
        final int length_min = 6;
        final int length_max = 20;
        boolean flag = false;
        if (password != null && !password.trim().equals("")) {
            // Length 6 to 20 inclusive, then letters and digits only: "abc123" passes, "abc12" is
            // too short, and "abc_123" fails the pattern.
            if (password.length() >= length_min && password.length() <= length_max) {
                if (Pattern.matches(regex_CONTAIN_NUM_AND_ENG, password)) {
                    flag = true;
                }
            }
        }
        return flag;
    }

    /**
     * @Description 获得当前设备上的宽度像素
     */
    private static int m_screenWidth = -1;

    public static int getScreenWidth() {
        if (m_screenWidth == -1) {
            initDisplayMetrics();
            m_screenWidth = m_displayMetrics.widthPixels;
        }
        return m_screenWidth;
    }

    /**
     * @Description 获得当前设备上的高度像素
     */
    private static int m_screenHeight = -1;

    public static int getScreenHeight() {
        if (m_screenHeight == -1) {
            initDisplayMetrics();
            m_screenHeight = m_displayMetrics.heightPixels;
        }
        return m_screenHeight;
    }

    /**
     * @Description 显示屏参数对象
     */
    private static DisplayMetrics m_displayMetrics;

    private static void initDisplayMetrics() {
        if (m_displayMetrics == null) {
            m_displayMetrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) AppApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            display.getMetrics(m_displayMetrics);
        }
    }

    /**
     * @Description 判断string是否是一个数字格式的字符串
     */
    public static boolean isNumeric(String str) {
        // "[0-9]*" also matches the empty string. The later Long.valueOf call rejects "" and digit
        // strings beyond the long range, so both return false.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        try {
            // Parsed only as a range check; the value itself is discarded.
            Long.valueOf(str);
        } catch (Exception ex) {
            return false;
        }

        return true;
    }

    /**
     * @Description 判断身份证是否合法
     */
    public static boolean isIdCard(String IdNum) {
        String ideCardRegex = "";
        // Only 15- or 18-character numbers get a pattern; any other length returns false right
        // away.
        switch (IdNum.length()) {
            case 15:
                // 15 digits: a non-zero first digit, seven digits, a two-digit month 00 to 12, a
                // two-digit day, then three digits.
                ideCardRegex = "^[1-9]\\d{7}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}$";
                break;

            case 18:
                // 18 characters: a non-zero first digit and five digits, a four-digit year with a
                // non-zero first digit, month, day, three digits, then a final digit or x/X.
                ideCardRegex = "^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}[0-9xX]$";
                break;

            default:
                // 只有15位或18位身份证号
                return false;
        }

        Pattern pattern = Pattern.compile(ideCardRegex);
        Matcher isIdCard = pattern.matcher(IdNum);
        return isIdCard.matches();
    }

    /**
     * @Description 判断字符串是否包含特殊符号（字符串中只能存在数字和字母）
     */
    public static boolean hasSpecialCharacter(String string) {
        char[] src = string.toCharArray();
        for (int i = 0; i < src.length; i++) {
            // The ranges are ASCII codes for '0'-'9', 'A'-'Z' and 'a'-'z'. The first character
            // outside them returns true, and an empty string returns false.
            if (!(src[i] >= 48 && src[i] <= 57 || src[i] >= 65 && src[i] <= 90 || src[i] >= 97 && src[i] <= 122)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @Description 获取[min,max]间的随机数
     */
    public static int random(int min, int max) {
        // Math.random is scaled over max - min + 1 slots and truncated, so each value in [min, max]
        // is equally likely. With min 1 and max 3, results are 1, 2 or 3.
        return min + (int) (Math.random() * (max - min + 1));
    }

    /**
     * @Description 字符串类型 转化为int型
     */
    public static int StringToInt(String string) {
        int iValue = 0;
        if (isNumeric(string)) {
            // Reaches the parse only when isNumeric accepts the string; other input returns 0.
            iValue = Integer.valueOf(string);
        }
        return iValue;
    }

    /**
     * @Description 隐藏软键盘
     */
    public static final boolean hideSoftPad(Activity context) {
        boolean rect = false;
        if (context.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Returns the result of hideSoftInputFromWindow, and false when no view has focus.
            rect = imm.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return rect;

    }

    /**
     * @Description 验证输入的手机号码是否合法
     */
    public static boolean isMobileNum(String mobileNum) {
        // 11 digits in all: prefix 13 and any digit, 15 and any digit except 4, or 18 and 0 or
        // 5-9, then eight digits. "13812345678" passes; "15412345678" and "18112345678" fail.
        Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[05-9]))\\d{8}$");
        Matcher m = p.matcher(mobileNum);
        boolean isMatch = m.matches();
        return isMatch;
    }

    /**
     * @Description 字节数组转换成十六进制字符串
     */
    public static String bytesToHexString(byte[] src, int length) {
        StringBuilder stringBuilder = new StringBuilder("");
        // Null or empty input returns null rather than "".
        if (src == null || src.length <= 0) {
            return null;
        }
        // Converts the first length bytes; length is the caller's count, not necessarily
        // src.length.
        for (int i = 0; i < length; i++) {
            // Masking with 0xFF turns a negative byte into 0-255 before conversion, so (byte)0xFF
            // becomes "FF" and not a sign-extended value.
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v).toUpperCase();
            // Single-digit values get a leading zero, so bytes {0x0A, 0x05} become "0A05".
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * @Description 十六进制字符串装转换为字节数组
     */
    public static byte[] hexStringToBytes(String hexString) {
        // Null or empty input returns null rather than an empty array.
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        // Upper-casing lets charToByte accept lower-case input, which only knows upper-case
        // digits.
        hexString = hexString.toUpperCase();
        // Integer division drops a trailing odd character, so "ABC" yields one byte, 0xAB.
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            // The first character of each pair is the high nibble: "0A" gives 0<<4 | 10 = 0x0A.
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }

    /**
     * @Description 十六进制字符转换为对应的数值
     */
    public static byte charToByte(char c) {
        // Returns the character's position among the sixteen hex digits; a character not found
        // gives -1 cast to a byte.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    /**
     * 检查应用程序是否处于background,如果返回true那么应用处于background
     */
    public static boolean isBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // Stops at the first process named like the package and returns true only if its
        // importance is IMPORTANCE_BACKGROUND; returns false if no process matches.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     *  获取退款状态
     */
    public static String getRefundDesc(Context mContext,int refundState){

        // Refund states 0, 1 and 2 map to submitted, processing and finished strings; any other
        // value returns "".
        if(0 == refundState){
            return mContext.getString(R.string.refund_state_submit);
        }else if(1 == refundState){
            return mContext.getString(R.string.refund_state_dealing);
        }else if(2 == refundState){
            return mContext.getString(R.string.refund_state_finished);
        }

        return "";
    }

    /**
     * 获取预约状态显示文字
     * @param context
     * @param appointBrief 预约
     * @param ConsultType 会诊类型
     * @param typeId 主题id
     */
    public static String getAppointStateDesc(Context context, AppointBrief appointBrief,int ConsultType, int typeId) {

        // Each appointment_stat selects a label resource; some states also look at stat_reason,
        // ConsultType or typeId, and unmatched states return "".
        switch (appointBrief.appointment_stat){
            case 1:        //已预约
                return context.getString(R.string.appoint_state_wait_communicate);

            case 2:// 待付款
                String paystate = context.getString(R.string.appoint_state_pay);
                // The timeout label is used only when ConsultType is not 2 and paystate.state
                // equals "-2"; otherwise the plain pay label is kept.
                if (ConsultType != 2 && appointBrief.paystate != null && appointBrief.paystate.state != null
                        && TextUtils.equals(appointBrief.paystate.state, "-2")) {
                    paystate = context.getString(R.string.appoint_state_pay_timeout);
                }

                return paystate;

            case 3:  //付款成功，提醒用户提交资料
                return context.getString(R.string.appoint_state_upload_illness_history);
            case 4: //待审核
                String uploadIllnessText = context.getString(R.string.appoint_state_illness_history_check);
                // In state 4, a stat_reason of 3 shows the upload-history label instead of the
                // review label.
                if (appointBrief.stat_reason == 3){
                    uploadIllnessText = context.getString(R.string.appoint_state_upload_illness_history);
                }
                return uploadIllnessText;
            case 5:          //支付审核通过
                return context.getString(R.string.appoint_state_illness_history_check);
            // States 6 and 7 fall through to the same wait-accept label.
            case 6:             //支付审核失败
            case 7:      //提交预约
                return context.getString(R.string.appoint_state_wait_accept);

            case 8:            //医治/会诊意见

                // In state 8, stat_reason 2 chooses a label by refund_state 0, 1 or 2. Any other
                // refund_state reaches the break and returns "".
                if (appointBrief.stat_reason == 2){  //治疗期退款
                    if (appointBrief.user_refund_order.refund_state == 0){
                        return context.getString(R.string.appoint_state_refund_submit);
                    }else if(appointBrief.user_refund_order.refund_state == 1){
                        return context.getString(R.string.appoint_state_refund_dealing);
                    }else if(appointBrief.user_refund_order.refund_state == 2){
                        return context.getString(R.string.appoint_state_refund_finish);
                    }
                }else{
                    String consultStateDesc = context.getString(R.string.appoint_state_wait_doctor);
                    // ConsultType 2 swaps the wait-for-doctor label for the imaging-consult one.
                    if (ConsultType == 2){
                        consultStateDesc = context.getString(R.string.appoint_state_wait_imaging_consult);
                    }
                    return consultStateDesc;
                }
                break;
            case 9:                //已安排时间
                return context.getString(R.string.appoint_state_wait_doctor);

            case 10:       //看会诊意见/看诊断
            case 12:             //医生问诊
            case 13:                //医生留言
                // States 10, 12 and 13 share one choice: typeId 101002 or 101004 picks the
                // medical-consult label, and every other typeId picks the consult-opinion label.
                return typeId == 101002 || typeId == 101004 ? context.getString(R.string.appoint_state_see_medical_consult):context.getString(R.string.appoint_state_see_consult_idea);

            case 11:             //康复上传资料
                return context.getString(R.string.appoint_state_recure_upload_material);

            case 14:              //会诊完成
                return context.getString(R.string.appoint_state_complete);

            case 15:      //预约结束
                // In state 15, stat_reason 1 maps refund_state like state 8, and 2 and 3 pick the
                // finished and complete labels. Other reasons reach the break and return "".
                if (appointBrief.stat_reason == 1){  //退款
                    if (appointBrief.user_refund_order.refund_state == 0){
                        return context.getString(R.string.appoint_state_refund_submit);
                    }else if(appointBrief.user_refund_order.refund_state == 1){
                        return context.getString(R.string.appoint_state_refund_dealing);
                    }else if(appointBrief.user_refund_order.refund_state == 2){
                        return context.getString(R.string.appoint_state_refund_finish);
                    }
                }else if(appointBrief.stat_reason == 2){
                    return context.getString(R.string.appoint_state_finish);
                }else if (appointBrief.stat_reason == 3){
                    return context.getString(R.string.appoint_state_complete);
                }
                break;
        }
        return "";
    }

    /**
     * 获取预约状态提示文字
     * @param context
     * @param appointBrief 预约
     * @param ConsultType 会诊类型
     * @param typeId 主题id
     */
    public static String getAppointStateTip(Context context, AppointBrief appointBrief,int ConsultType, int typeId) {

        // Follows getAppointStateDesc branch by branch but returns tip_ resources. State 9 here
        // also depends on ConsultType, and state 14 and state 15 with reason 3 depend on typeId.
        switch (appointBrief.appointment_stat){
            case 1:        //已预约
                return context.getString(R.string.tip_state_wait_communicate);

            case 2:// 待付款
                String paystateTip = context.getString(R.string.tip_state_pay);
                // Same timeout rule as the label method: ConsultType not 2 and paystate.state
                // equal to "-2".
                if (ConsultType != 2 && appointBrief.paystate != null && appointBrief.paystate.state != null
                        && TextUtils.equals(appointBrief.paystate.state, "-2")) {
                    paystateTip = context.getString(R.string.tip_state_pay_timeout);
                }
                return paystateTip;

            case 3:  //付款成功，提醒用户提交资料
                return context.getString(R.string.tip_state_upload_illness_history);
            case 4: //待审核
                String uploadIllnessText = context.getString(R.string.tip_state_illness_history_check);
                if (appointBrief.stat_reason == 3){
                    uploadIllnessText = context.getString(R.string.tip_state_upload_illness_history);
                }
                return uploadIllnessText;
            case 5:          //支付审核通过
                return context.getString(R.string.tip_state_illness_history_check);
            case 6:             //支付审核失败
            case 7:      //提交预约
                return context.getString(R.string.tip_state_wait_accept);

            case 8:            //医治/会诊意见

                // Refund tips for state 8 follow the same refund_state mapping as the label
                // method; unknown values reach the break and return "".
                if (appointBrief.stat_reason == 2){  //治疗期退款
                    if (appointBrief.user_refund_order.refund_state == 0){
                        return context.getString(R.string.tip_state_refund_submit);
                    }else if(appointBrief.user_refund_order.refund_state == 1){
                        return context.getString(R.string.tip_state_refund_dealing);
                    }else if(appointBrief.user_refund_order.refund_state == 2){
                        return context.getString(R.string.tip_state_refund_finish);
                    }
                }else{
                    String waitDoctor = context.getString(R.string.tip_state_wait_doctor);

                    if (ConsultType == 2){
                        waitDoctor = context.getString(R.string.tip_state_imaging_consult_wait_doctor);
                    }

                    return waitDoctor;
                }
                break;

            case 9:                //已安排时间
                String waitDoctorTip = context.getString(R.string.tip_state_wait_doctor);

                // Unlike the label method, state 9 here chooses the imaging-consult tip when
                // ConsultType is 2.
                if (ConsultType == 2){
                    waitDoctorTip = context.getString(R.string.tip_state_imaging_consult_wait_doctor);
                }

                return waitDoctorTip;

            case 10:       //看会诊意见/看诊断
            case 12:             //医生问诊
            case 13:                //医生留言
                return typeId == 101002 || typeId == 101004 ? context.getString(R.string.tip_state_wait_medical_advice):context.getString(R.string.tip_state_wait_consult_idea);

            case 11:             //康复上传资料
                return context.getString(R.string.tip_state_recure);

            case 14:              //会诊完成
                // Completion tips are split by the same two typeId values used for states 10, 12
                // and 13.
                return typeId == 101002 || typeId == 101004 ? context.getString(R.string.tip_state_appoint_finish_see_medical_advice):context.getString(R.string.tip_state_appoint_finish_see_consult_idea);

            case 15:      //预约结束
                // Reasons 1, 2 and 3 are handled as in the label method, except that reason 3
                // picks its tip by typeId; other reasons return "".
                if (appointBrief.stat_reason == 1){  //退款
                    if (appointBrief.user_refund_order.refund_state == 0){
                        return context.getString(R.string.tip_state_refund_submit);
                    }else if(appointBrief.user_refund_order.refund_state == 1){
                        return context.getString(R.string.tip_state_refund_dealing);
                    }else if(appointBrief.user_refund_order.refund_state == 2){
                        return context.getString(R.string.tip_state_refund_finish);
                    }
                }else if(appointBrief.stat_reason == 2){
                    return context.getString(R.string.tip_state_finish);
                }else if (appointBrief.stat_reason == 3){
                    return typeId == 101002 || typeId == 101004 ? context.getString(R.string.tip_state_appoint_finish_see_medical_advice):context.getString(R.string.tip_state_appoint_finish_see_consult_idea);
                }
                break;
        }
        return "";
    }

    /**
     * 判断预约时间是否是特团预约，预约开始时间和预约结束时间为空 或者预约开始时间和预约结束时间为 2099-01-01
     */
    public static boolean judgeAppointIsSpecial(String starttime,String endime){
        // A missing start or end time alone marks the appointment as special.
        if (StringUtil.isEmpty(starttime) || StringUtil.isEmpty(endime)){
            return true;
        }

        // Compares only the first 16 characters, so seconds or later text are ignored. Both
        // strings must be at least 16 characters long, since substring throws on shorter input.
        return TextUtils.equals("2099-01-01 00:00",starttime.substring(0,16)) && TextUtils.equals("2099-01-01 23:59",endime.substring(0,16)) ? true:false;
    }
}
