/*
 * Holds a client version, an appointment state, ordering values, a module id and a reason, all as
 * strings, with a toString that prints every field.
 */
package cn.velmeria.doctor.volley.reqresp.entity;

public class Action {

    /**
     * 客户端版本
     **/
    public String client_version;

    /**
     * 预约状态, 0.待确认(待录入), 1.待支付, 2.就诊中, 3.已退款, 4.服务已完成, 5.已失效
     **/
    public String appointment_state;
    /**
     * 排序
     **/
    public String cfg_order;
    /**
     * 模块id
     **/
    public String module_id;
    public String stat_reason;

    /**
     * Kept as text like cfg_order, so ordering by it needs parsing first: compared as strings,
     * "10" comes before "9".
     */
    public String cfg_second_order;
    @Override
    public String toString() {
        // Each value is printed in quotes, and a field never set shows as 'null'.
        return "Action{" +
                "client_version='" + client_version + '\'' +
                ", appointment_state='" + appointment_state + '\'' +
                ", cfg_order='" + cfg_order + '\'' +
                ", module_id='" + module_id + '\'' +
                ", stat_reason='" + stat_reason + '\'' +
                ", cfg_second_order='" + cfg_second_order + '\'' +
                '}';
    }

}
