/*
 * Translates numeric error codes into Android string resource ids so that a message can be shown
 * for them. One static switch covers the two timeout codes -1 and -1000000, the gap-free blocks
 * 1010000 to 1010032, 1030000 to 1030049 and 1040000 to 1040008, and the single code 1020000.
 * Every other value falls to one unknown-error string. The class keeps no state, so the result
 * depends only on the argument and calls can come in any order.
 */
package cn.velmeria.doctor.app;

import cn.velmeria.doctor.R;

/**
 * Error code mapping
 */
public class ErrorCodeMapper {

    /**
     * Returns an R.string id, not text, so it still has to be resolved (for example with
     * Context.getString) before it is displayed. Matching is exact. getErrorMessageId(1030002)
     * gives ret_account_password_incorrect. getErrorMessageId(1030050), one past the last account
     * code, reaches default and gives ret_unknown_errors.
     */
    public static int getErrorMessageId(int code) {
        // Every case, default included, assigns id before its break, so the variable is always set
        // when the switch ends and the compiler accepts the return below.
        int id;
        switch (code) {
            // -1 and -1000000 fall through to the same timeout message; they are the only negative
            // codes given a specific message.
            case -1:
            case -1000000:
                id = R.string.ret_time_out;
                break;
            // Codes 1010000 through 1010032 form an unbroken run. A new code in this block needs
            // its own case, because 1010033 would otherwise drop to the unknown-error default.
            case 1010000:
                id = R.string.ret_communication_overtime;
                break;
            case 1010001://需要的内存不足
                id = R.string.ret_not_enough_memory;
                break;
            case 1010002:
                id = R.string.ret_parameter_error;
                break;
            case 1010003://打包失败
                id = R.string.ret_pack_failed;
                break;
            case 1010004://发送打包数据失败
                id = R.string.ret_pack_send_failed;
                break;
            case 1010005://数据库错误
                id = R.string.ret_db_error;
                break;
            case 1010006://获取数据库连接失败
                id = R.string.ret_db_get_connect_failed;
                break;
            case 1010007:
                id = R.string.ret_system_error;
                break;
            case 1010008://解包失败
                id = R.string.ret_unpack_fault;
                break;
            case 1010009:
                id = R.string.ret_parameter_illegal;
                break;
            case 1010010:
                id = R.string.ret_create_share_mem_failed;
                break;
            case 1010011:
                id = R.string.ret_enoent;
                break;
            case 1010012:
                id = R.string.ret_eexist;
                break;
            case 1010013:
                id = R.string.ret_enfile;
                break;
            case 1010014:
                id = R.string.ret_eacces;
                break;
            case 1010015:
                id = R.string.ret_enospc;
                break;
            case 1010016:
                id = R.string.ret_eperm;
                break;
            case 1010017:
                id = R.string.ret_dt_sharemem_error;
                break;
            case 1010018:
                id = R.string.ret_del_sharemem_error;
                break;
            case 1010019:
                id = R.string.ret_get_sharemem_at_error;
                break;
            case 1010020:
                id = R.string.ret_not_enough_socket;
                break;
            case 1010021:
                id = R.string.ret_udp_recv_net_error;
                break;
            case 1010022:
                id = R.string.ret_udp_recv_socket_error;
                break;
            case 1010023:
                id = R.string.ret_udp_recv_unpack_error;
                break;
            case 1010024:
                id = R.string.ret_udp_recv_buffer_too_small;
                break;
            case 1010025:
                id = R.string.ret_udp_recv_data_empty;
                break;
            case 1010026:
                id = R.string.ret_udp_recv_pack_too_short;
                break;
            case 1010027:
                id = R.string.ret_udp_recv_pack_other_err;
                break;
            case 1010028:
                id = R.string.ret_not_find_pes;
                break;
            case 1010029:
                id = R.string.ret_server_busy;
                break;
            case 1010030:
                id = R.string.ret_verify_code_err;
                break;
            case 1010031:
                id = R.string.ret_verify_code_timeout;
                break;
            case 1010032:
                id = R.string.ret_verify_code_time_short;
                break;
            // 1020000 is the only code handled between the 101 and 103 blocks; 1020001 or any
            // other nearby value gets the unknown-error message.
            case 1020000:
                id = R.string.ret_db_data_empty;
                break;
            // Codes 1030000 through 1030049 follow without gaps; adding 1030050 or later needs a
            // new case here.
            case 1030000:
                id = R.string.ret_account_not_exists;
                break;
            case 1030001:
                id = R.string.ret_account_already_exists;
                break;
            case 1030002:
                id = R.string.ret_account_password_incorrect;
                break;
            case 1030003:
                id = R.string.ret_user_not_exist;
                break;
            case 1030004:
                id = R.string.ret_login_authkey_error;
                break;
            // 1030005 and the next case, 1030006, return the same resource, so a caller holding
            // this id cannot tell which of the two codes arrived.
            case 1030005:
                id = R.string.ret_user_list_error_data;
                break;
            case 1030006:
                id = R.string.ret_user_list_error_data;
                break;
            case 1030007:
                id = R.string.ret_user_register_failed;
                break;
            case 1030008:
                id = R.string.ret_user_client_version_too_lower;
                break;
            case 1030009:
                id = R.string.ret_user_property_is_lastest;
                break;
            case 1030010:
                id = R.string.ret_fetch_currency_token_incorrect;
                break;
            case 1030011:
                id = R.string.ret_user_black_list_device_token;
                break;
            case 1030012:
                id = R.string.ret_user_coin_reach_top_limit;
                break;
            case 1030013:
                id = R.string.ret_user_coin_reach_award_top_limit;
                break;
            case 1030014:
                id = R.string.ret_user_no_enough_coin;
                break;
            case 1030015:
                id = R.string.ret_user_grade_reach_top_limit;
                break;
            case 1030016:
                id = R.string.ret_user_no_enough_grade;
                break;
            case 1030017:
                id = R.string.ret_user_had_fetch_daily_award_coin;
                break;
            case 1030018:
                id = R.string.ret_user_random_coin_not_found;
                break;
            case 1030019:
                id = R.string.ret_user_iap_receipt_already_exists;
                break;
            case 1030020:
                id = R.string.ret_user_not_multiple_value;
                break;
            case 1030021:
                id = R.string.ret_user_fetch_times_top_limit;
                break;
            case 1030022:
                id = R.string.ret_user_alipay_receipt_already_exists;
                break;
            case 1030023:
                id = R.string.ret_user_yqq_info_no_exists;
                break;
            case 1030024:
                id = R.string.ret_user_yqq_order_no_exists;
                break;
            case 1030025:
                id = R.string.ret_user_yqq_not_buy;
                break;
            case 1030026:
                id = R.string.ret_user_grade_points_already_added;
                break;
            case 1030027:
                id = R.string.ret_login_forbidden_error;
                break;
            case 1030028:
                id = R.string.ret_user_no_enough_wealth;
                break;
            case 1030029:
                id = R.string.ret_user_no_enough_charm;
                break;
            case 1030030:
                id = R.string.ret_user_order_number_wrong;
                break;
            case 1030031:
                id = R.string.ret_user_fans_empty;
                break;
            case 1030032:
                id = R.string.ret_user_order_repeat;
                break;
            case 1030033:
                id = R.string.ret_user_fetch_gold_error;
                break;
            case 1030034:
                id = R.string.ret_user_game_over_done;
                break;
            case 1030035:
                id = R.string.ret_user_game_id_invalid;
                break;
            case 1030036:
                id = R.string.ret_user_game_cancel_done;
                break;
            case 1030037:
                id = R.string.ret_user_game_create_done;
                break;
            case 1030038:
                id = R.string.ret_user_game_refuse_done;
                break;
            case 1030039:
                id = R.string.ret_user_game_timeout_done;
                break;
            case 1030040:
                id = R.string.ret_user_vip_info_can_not_found;
                break;
            case 1030041:
                id = R.string.ret_user_vip_is_not_active;
                break;
            case 1030042:
                id = R.string.ret_user_vip_is_overdue;
                break;
            case 1030043:
                id = R.string.ret_user_vip_is_not_vip;
                break;
            case 1030044:
                id = R.string.ret_user_vip_quest_num_not_enough;
                break;
            case 1030045:
                id = R.string.ret_user_vip_password_is_invalid;
                break;
            case 1030046:
                id = R.string.ret_user_vip_password_is_failuer;
                break;
            case 1030047:
                id = R.string.ret_user_doctor_ask_reply_no_exists;
                break;
            case 1030048:
                id = R.string.ret_account_not_active_state;
                break;
            case 1030049:
                id = R.string.ret_account_not_is_doctor;
                break;
            // Codes 1040000 through 1040008 close the table; nothing above 1040008 has a specific
            // message.
            case 1040000:
                id = R.string.ret_room_user_no_power;
                break;
            case 1040001:
                id = R.string.ret_room_time_invalid;
                break;
            case 1040002:
                id = R.string.ret_room_no_pvs_alive;
                break;
            case 1040003:
                id = R.string.ret_room_server_data_incalid;
                break;
            case 1040004:
                id = R.string.ret_room_user_have_joined;
                break;
            case 1040005:
                id = R.string.ret_room_pvs_ret_error;
                break;
            case 1040006:
                id = R.string.ret_room_room_not_exist;
                break;
            case 1040007:
                id = R.string.ret_room_member_not_exist;
                break;
            case 1040008:
                id = R.string.ret_room_reserve_not_exist;
                break;
            // Catches 0, every positive value outside the listed blocks, and every negative value
            // except -1 and -1000000, so the method never returns without an id.
            default:
                id = R.string.ret_unknown_errors;
                break;
        }
        // The single exit point after the switch; the method has no path that throws.
        return id;
    }
}
