/*
 * Holds nine string result fields whose snake_case names are kept exactly as written; all are null
 * until assigned.
 */
package cn.velmeria.doctor.entity;

public class WXResult {
    public String return_code;
    public String return_msg;
    public String appid;
    public String mch_id;
    public String nonce_str;
    public String sign;
    public String result_code;
    public String prepay_id;
    public String trade_type;

    @Override
    public String toString() {
        // Prints the fields in alphabetical order of name rather than declaration order, so appid
        // comes first and trade_type last.
        return "WXResult{" +
                "appid='" + appid + '\'' +
                ", mch_id='" + mch_id + '\'' +
                ", nonce_str='" + nonce_str + '\'' +
                ", prepay_id='" + prepay_id + '\'' +
                ", result_code='" + result_code + '\'' +
                ", return_code='" + return_code + '\'' +
                ", return_msg='" + return_msg + '\'' +
                ", sign='" + sign + '\'' +
                ", trade_type='" + trade_type + '\'' +
                '}';
    }
}
