/*
 * Maps an appointment's numeric status (appointment_stat) to a status label and a matching tip
 * sentence, both read from string resources. The choice also depends on stat_reason, the pay
 * state, the refund state and two caller-supplied integers. getAppointStateText and
 * getAppointTipText walk the same status switch with mostly matching branches, each returning the
 * empty string when no branch sets a text. The class also holds independent helpers for dp
 * conversion, showing and hiding the soft keyboard, a digit check and a no-time-range test, and it
 * keeps no state.
 */
package app.common;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.device.DensityUtil;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.volley.reqresp.entity.AppointBrief;
import cn.velmeria.doctor.volley.reqresp.entity.PayState;

import java.util.regex.Pattern;

/**
 * 预约状态语句
 */
@Deprecated
public class AppointStateText {

    /**
     * dp转px
     */
    public static int dpToPx(Context context, float dp) {
        // Delegates to DensityUtil.dpToPx, so the rounding comes entirely from that helper and not
        // from CommonUtils.dpToPx.
        return DensityUtil.dpToPx(context, dp);
    }

    /**
     * 根据服务类型，获取服务状态文本
     *
     * @param context             context
     * @param appointBrief        预约信息
     * @param consultDesType      服务类型
     * @param appointConditionExt 远程机构等信息
     * @return 状态语句
     */
    public static String getAppointStateText(Context context, AppointBrief appointBrief, int consultDesType, int appointConditionExt) {
        // Stays empty when appointment_stat matches no case, or when a refund or cancel sub-case
        // below sets nothing.
        String appointStateText = "";
        // appointment_stat picks the branch; stat_reason, paystate and user_refund_order are read
        // only inside the branches that need them.
        switch (appointBrief.appointment_stat) {
            case 1:
                /**
                 * 待沟通
                 */
                appointStateText = context.getString(R.string.appoint_state_wait_communicate);
                break;
            case 2:
                PayState paystate = appointBrief.paystate;
                // Timeout holds only when a pay state exists and its state string equals "-2"; a
                // null paystate or a null state just gives the plain pay label.
                boolean isPayTimeOut = paystate != null && paystate.state != null && TextUtils.equals(paystate.state, "-2");
                appointStateText = context.getString(R.string.appoint_state_pay);
                // For consultDesType 2 the timeout label is never shown. Example: consultDesType 1
                // with state "-2" gives appoint_state_pay_timeout, while consultDesType 2 with the
                // same state gives appoint_state_pay.
                if (consultDesType != 2 && isPayTimeOut) {
                    appointStateText = context.getString(R.string.appoint_state_pay_timeout);
                }
                break;
            case 3:
                /**
                 * 上传病史
                 */
                appointStateText = context.getString(R.string.appoint_state_upload_illness_history);
                break;
            case 4:
                /**
                 * 病史审核中
                 */
                appointStateText = context.getString(R.string.appoint_state_illness_history_check);
                // On status 4, stat_reason 3 replaces the check label with the upload label, the
                // same text that status 3 shows.
                if (appointBrief.stat_reason == 3) {
                    /**
                     * 打回需要重新提交
                     */
                    appointStateText = context.getString(R.string.appoint_state_upload_illness_history);
                }
                break;
            case 5:
                /**
                 * 病史审核通过
                 */
                appointStateText = context.getString(R.string.appoint_state_illness_history_check);
                break;
            // Status 6 has no break, so it falls through and shares the status 7 label.
            case 6:
                /**
                 * 待接诊
                 */
            case 7:
                /**
                 * 待接诊（沟通后约诊的）
                 */
                appointStateText = context.getString(R.string.appoint_state_wait_accept);
                break;
            // With stat_reason 2 the text comes from user_refund_order.refund_state, where 0, 1
            // and 2 map to the refund submit, dealing and finish strings. Any other stat_reason
            // shows the wait-doctor label, which is swapped for the imaging-consult variant when
            // consultDesType is 2.
            case 8:
                /**
                 * 待医生
                 */
                if (appointBrief.stat_reason == 2) {
                    /**
                     * 医生拒绝
                     */
                    switch (appointBrief.user_refund_order.refund_state) {
                        case 0:
                            /**
                             * 退款提交
                             */
                            appointStateText = context.getString(R.string.appoint_state_refund_submit);
                            break;
                        case 1:
                            /**
                             * 退款处理中
                             */
                            appointStateText = context.getString(R.string.appoint_state_refund_dealing);
                            break;
                        case 2:
                            /**
                             * 退款完成
                             */
                            appointStateText = context.getString(R.string.appoint_state_refund_finish);
                            break;
                        // A refund_state outside 0 to 2 leaves the text empty.
                        default:
                            break;
                    }
                } else {
                    /**
                     * 待医生接诊
                     */
                    appointStateText = context.getString(R.string.appoint_state_wait_doctor);
                    if (consultDesType == 2) {
                        appointStateText = context.getString(R.string.appoint_state_wait_imaging_consult);
                    }
                }
                break;
            // Status 9 reuses the wait-doctor label and skips the consultDesType check, unlike
            // status 8 and unlike the tip for status 9.
            case 9:
                /**
                 * 待患者
                 */
                appointStateText = context.getString(R.string.appoint_state_wait_doctor);
                break;
            // Statuses 10, 12 and 13 share one label. An appointConditionExt of 101002 or 101004
            // swaps it for the medical-consult variant, and any other value keeps the consult-idea
            // text.
            case 10:
            case 12:
            case 13:
                /**
                 * 待评价
                 */
                appointStateText = context.getString(R.string.appoint_state_see_consult_idea);
                if (appointConditionExt == 101002 || appointConditionExt == 101004) {
                    /**
                     * 远程机构
                     */
                    appointStateText = context.getString(R.string.appoint_state_see_medical_consult);
                }
                break;
            case 11:
                /**
                 * 复诊上传资料
                 */
                appointStateText = context.getString(R.string.appoint_state_recure_upload_material);
                break;
            case 14:
                /**
                 * 完成
                 */
                appointStateText = context.getString(R.string.appoint_state_complete);
                break;
            // Status 15 branches on stat_reason. A value of 1 maps refund_state the same way
            // status 8 does for stat_reason 2. A value of 2 gives the finish label, 3 gives the
            // complete label (the same text as status 14), and any other reason returns empty.
            case 15:
                /**
                 * 取消
                 */
                if (appointBrief.stat_reason == 1) {
                    /**
                     * 平台拒绝
                     */
                    switch (appointBrief.user_refund_order.refund_state) {
                        case 0:
                            /**
                             * 退款提交
                             */
                            appointStateText = context.getString(R.string.appoint_state_refund_submit);
                            break;
                        case 1:
                            /**
                             * 退款处理中
                             */
                            appointStateText = context.getString(R.string.appoint_state_refund_dealing);
                            break;
                        case 2:
                            /**
                             * 退款完成
                             */
                            appointStateText = context.getString(R.string.appoint_state_refund_finish);
                            break;
                        default:
                            break;
                    }
                } else if (appointBrief.stat_reason == 2) {
                    /**
                     * 患者取消
                     */
                    appointStateText = context.getString(R.string.appoint_state_finish);
                } else if (appointBrief.stat_reason == 3) {
                    /**
                     * 医生取消
                     */
                    appointStateText = context.getString(R.string.appoint_state_complete);
                }
                break;
        }
        // The empty string is a valid result and covers every status or sub-case not handled
        // above.
        return appointStateText;
    }

    /**
     * 根据服务类型，获取服务状态的tip语句
     *
     * @param context             context
     * @param appointBrief        预约信息
     * @param consultDesType      服务类型
     * @param appointConditionExt 远程机构等信息
     * @return tip的语句
     */
    public static String getAppointTipText(Context context, AppointBrief appointBrief, int consultDesType,
                                           int appointConditionExt) {
        // Runs the same status switch as getAppointStateText but reads tip_state_* resources; the
        // places where the two differ are noted at those branches.
        String tipText = "";
        switch (appointBrief.appointment_stat) {
            case 1:
                /**
                 * 待沟通
                 */
                tipText = context.getString(R.string.tip_state_wait_communicate);
                break;
            case 2:
                PayState paystate = appointBrief.paystate;
                // Same timeout rule as the status label: the state must be "-2" and consultDesType
                // must be other than 2.
                boolean isPayTimeOut = paystate != null && paystate.state != null && TextUtils.equals(paystate.state, "-2");
                tipText = context.getString(R.string.tip_state_pay);
                if (consultDesType != 2 && isPayTimeOut) {
                    tipText = context.getString(R.string.tip_state_pay_timeout);
                }
                break;
            case 3:
                /**
                 * 上传病史
                 */
                tipText = context.getString(R.string.tip_state_upload_illness_history);
                break;
            case 4:
                /**
                 * 病史审核中
                 */
                tipText = context.getString(R.string.tip_state_illness_history_check);
                // stat_reason 3 falls back to the upload tip, matching what the status label does
                // for this case.
                if (appointBrief.stat_reason == 3) {
                    /**
                     * 医生拒绝，待患者
                     */
                    tipText = context.getString(R.string.tip_state_upload_illness_history);
                }
                break;
            case 5:
                /**
                 * 病史审核通过
                 */
                tipText = context.getString(R.string.tip_state_illness_history_check);
                break;
            case 6:
                /**
                 * 待接诊
                 */
            case 7:
                /**
                 * 待接诊（沟通后约诊的）
                 */
                tipText = context.getString(R.string.tip_state_wait_accept);
                break;
            // The refund mapping for stat_reason 2 matches getAppointStateText, using tip strings
            // instead.
            case 8:
                /**
                 * 待医生
                 */
                if (appointBrief.stat_reason == 2) {
                    /**
                     * 医生拒绝
                     */
                    switch (appointBrief.user_refund_order.refund_state) {
                        case 0:
                            /**
                             * 退款提交
                             */
                            tipText = context.getString(R.string.tip_state_refund_submit);
                            break;
                        case 1:
                            /**
                             * 退款处理中
                             */
                            tipText = context.getString(R.string.tip_state_refund_dealing);
                            break;
                        case 2:
                            /**
                             * 退款完成
                             */
                            tipText = context.getString(R.string.tip_state_refund_finish);
                            break;
                        default:
                            break;
                    }
                } else {
                    /**
                     * 待医生接诊
                     */
                    tipText = context.getString(R.string.tip_state_wait_doctor);
                    if (consultDesType == 2) {
                        tipText = context.getString(R.string.tip_state_imaging_consult_wait_doctor);
                    }
                }
                break;
            // Unlike the status label, the tip for status 9 also switches to the imaging-consult
            // text when consultDesType is 2.
            case 9:
                /**
                 * 待患者
                 */
                tipText = context.getString(R.string.tip_state_wait_doctor);
                if (consultDesType == 2) {
                    tipText = context.getString(R.string.tip_state_imaging_consult_wait_doctor);
                }
                break;
            case 10:
            case 12:
            case 13:
                /**
                 * 待评价
                 */
                tipText = context.getString(R.string.tip_state_wait_consult_idea);
                if (appointConditionExt == 101002 || appointConditionExt == 101004) {
                    /**
                     * 远程机构
                     */
                    tipText = context.getString(R.string.tip_state_wait_medical_advice);
                }
                break;
            case 11:
                /**
                 * 复诊
                 */
                tipText = context.getString(R.string.tip_state_recure);
                break;
            // Unlike the status label for status 14, the tip also checks appointConditionExt for
            // 101002 or 101004.
            case 14:
                /**
                 * 完成
                 */
                tipText = context.getString(R.string.tip_state_appoint_finish_see_consult_idea);
                if (appointConditionExt == 101002 || appointConditionExt == 101004) {
                    /**
                     * 远程机构
                     */
                    tipText = context.getString(R.string.tip_state_appoint_finish_see_medical_advice);
                }
                break;
            // stat_reason 3 reuses the status 14 tip, including its appointConditionExt check.
            // Reasons other than 1, 2 and 3 return empty.
            case 15:
                /**
                 * 取消
                 */
                if (appointBrief.stat_reason == 1) {
                    /**
                     * 平台拒绝，退款状态
                     */
                    switch (appointBrief.user_refund_order.refund_state) {
                        case 0:
                            /**
                             * 退款提交
                             */
                            tipText = context.getString(R.string.tip_state_refund_submit);
                            break;
                        case 1:
                            /**
                             * 退款处理中
                             */
                            tipText = context.getString(R.string.tip_state_refund_dealing);
                            break;
                        case 2:
                            /**
                             * 退款完成
                             */
                            tipText = context.getString(R.string.tip_state_refund_finish);
                            break;
                        default:
                            // A refund_state outside 0 to 2 leaves the tip empty.
                            break;
                    }
                } else if (appointBrief.stat_reason == 2) {
                    /**
                     * 患者取消
                     */
                    tipText = context.getString(R.string.tip_state_finish);
                } else if (appointBrief.stat_reason == 3) {
                    /**
                     * 医生取消
                     */
                    tipText = context.getString(R.string.tip_state_appoint_finish_see_consult_idea);
                    if (appointConditionExt == 101002 || appointConditionExt == 101004) {
                        /**
                         * 远程机构
                         */
                        tipText = context.getString(R.string.tip_state_appoint_finish_see_medical_advice);
                    }
                }
                break;
        }
        return tipText;
    }

    /**
     * 隐藏键盘
     *
     * @param activity activity
     */
    public static void hideKeyboard(Activity activity) {
        // Nothing happens when no view has focus or when the focused view has no window token.
        if (activity.getCurrentFocus() != null && activity.getCurrentFocus().getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS hides the input method unless it was shown with SHOW_FORCED.
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 判断字符串是否为数字
     *
     * @param str 字符串
     * @return true:只含数字且可转为long，反之
     */
    public static boolean isNumeric(String str) {
        // The pattern accepts zero or more ASCII digits, so the empty string passes this check and
        // is rejected only by the parse below.
        Pattern pattern = Pattern.compile("[0-9]*");
        if (pattern.matcher(str).matches()) {
            try {
                // Long.valueOf rejects values above Long.MAX_VALUE. Example: "123" returns true,
                // "" returns false, and a 20-digit string returns false.
                Long.valueOf(str);
                return true;
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 判断是否是无时间范围
     *
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @return true:是无时间范围 反之
     */
    public static boolean isNoTimeRange(String startTime, String endTime) {
        // Returns true as soon as either value is empty per StringUtil.isEmpty. Otherwise both
        // values must have at least 16 characters, because substring(0, 16) throws on shorter
        // input. Only the first 16 characters, the yyyy-MM-dd HH:mm part, are compared with the
        // fixed start and end strings, so any seconds are ignored.
        return StringUtil.isEmpty(startTime) || StringUtil.isEmpty(endTime) ||
                ("2099-01-01 00:00".equals(startTime.substring(0, 16)) && "2099-01-01 23:59".equals(endTime.substring(0, 16)));
    }

    /**
     * 显示软键盘
     *
     * @param context context
     * @param view    textview
     */
    public static void showKeyboard(final Context context, final View view) {
        // Focus is requested at once, but showSoftInput is posted to run 200 ms later on the
        // view's queue, so pending layout and focus work runs first.
        view.requestFocus();
        view.postDelayed(new Runnable() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(view, 0);

            }
        }, 200);
    }
}
