/*
 * Serializable holder of a proxy service entry: address, port, active flag and remark.
 */
package cn.velmeria.doctor.volley.reqresp.entity;

import java.io.Serializable;

/**
 * 查询代理服务参数
 */

public class AgentServiceInfo implements Serializable {

    /**
     * The address is held as a long number, not dotted text, and toString prints that raw number.
     */
    public long ip_address;//ip地址
    public int ip_port;//IP端口
    public int is_activation;//是否有效
    public String remark;//备注

    @Override
    public String toString() {
        return "AgentServiceInfo{" +
                "ip_address=" + ip_address +
                ", ip_port=" + ip_port +
                ", is_activation=" + is_activation +
                ", remark='" + remark + '\'' +
                '}';
    }
}
