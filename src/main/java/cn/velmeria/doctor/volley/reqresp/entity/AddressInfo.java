/*
 * Carries one delivery address between screens as four public strings: recipient, phone, postcode
 * and full address. They are set directly or through the setters, and toString lists every field
 * for logging.
 */
package cn.velmeria.doctor.volley.reqresp.entity;

import java.io.Serializable;

/**
 * 收货地址
 * <p>
 * Serializable because EditAddressUI returns it to AddressManageUI as an Intent extra.
 */
public class AddressInfo implements Serializable {

    /**
     * Each field stays null until it is set, and nothing here checks the format of the phone
     * number or postcode.
     */
    public String user_name;    //收货人
    public String phone_num;    //联系电话
    public String post_code;    //邮编
    public String address;      //详细地址

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setPhone_num(String phone_num) {
        this.phone_num = phone_num;
    }

    public void setPost_code(String post_code) {
        this.post_code = post_code;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, so a field that was never set prints as 'null'.
        return "AddressInfo{" +
                "user_name='" + user_name + '\'' +
                ", phone_num='" + phone_num + '\'' +
                ", post_code='" + post_code + '\'' +
                ", address='" + address + '\'' +
                '}';
    }
}
