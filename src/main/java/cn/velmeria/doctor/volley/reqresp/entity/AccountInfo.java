/*
 * Holds one account balance change as public fields, with toString printing every field. Amounts
 * and types are kept as text. So order_value keeps whatever sign the sender used, and change_type
 * holds the code 0 to 4 as a string.
 */
package cn.velmeria.doctor.volley.reqresp.entity;

/**
 * account信息结构体
 */

public class AccountInfo {

    /**0.补助; 1.提现; 2.预约; 3.退款; 4.打赏**/
    public String change_type;//变更类型
    /**交易说明**/
    public String change_desc;
    /**变更描述**/
    public String change_type_remark;
    /**转入/转出，正负值**/
    public String order_value;
    /**付款成功交易流水，退款成功的订单号**/
    public String op_id;
    public String op_id_type;
    /*原预约单号（转账说明）*/
    public String order_id;
    /**预约单号**/
    public int appointment_id;

    /**账变id**/
    public int change_id;
    /**账变动时间**/
    public String insert_dt;
    /**用户id**/
    public int doctor_id;

    @Override
    public String toString() {
        // Int fields such as appointment_id are quoted like the strings. An unset id therefore
        // prints as appointment_id='0', while an unset string prints as 'null'.
        return "AccountInfo{" +
                "appointment_id='" + appointment_id + '\'' +
                ", change_id='" + change_id + '\'' +
                ", doctor_id='" + doctor_id + '\'' +
                ", change_type='" + change_type + '\'' +
                ", change_desc='" + change_desc + '\'' +
                ", order_value='" + order_value + '\'' +
                ", op_id='" + op_id + '\'' +
                ", op_id_type='" + op_id_type + '\'' +
                ", insert_dt='" + insert_dt + '\'' +
                ", order_id='" + order_id + '\'' +
                ", change_type_remark='" + change_type_remark + '\'' +
                '}';
    }
}
