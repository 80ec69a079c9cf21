/*
 * Invoice issuing request. The appointment, header type and text, and the delivery name, phone,
 * address and post code are copied into public fields; ServerConfig.dWsUrl and
 * IssueInvoiceResp.class go to BaseReq, and getOpType returns 7012.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.app.ServerConfig;
import cn.velmeria.doctor.volley.BaseReq;
import cn.velmeria.doctor.volley.ResponseListener;

public class IssueInvoiceReq extends BaseReq<IssueInvoiceResp> {

    public String appointment_id;    /*推荐ID*/
    /**
     * An int, unlike the other parameters; values other than 0 and 1 are not rejected here.
     */
    public int invoice_header;       /*发票抬头类型，0表示个人，1表示单位*/
    public String invoice_header_info;    /*发票抬头内容*/
    public String name;              /*收货人姓名*/
    public String phone_num;         /*联系方式（手机号）*/
    public String address;           /*联系地址*/
    public String postcode;         /*邮政编码*/

    /**
     * Argument order matters because several adjacent parameters are Strings: swapping phone_num
     * and address still compiles.
     */
    public IssueInvoiceReq(String appointment_id, int invoice_header, String invoice_header_info, String name, String phone_num, String address, String postcode, ResponseListener<IssueInvoiceResp> listener) {
        super(ServerConfig.dWsUrl, IssueInvoiceResp.class, listener);

        this.appointment_id=appointment_id;
        this.invoice_header=invoice_header;
        this.invoice_header_info=invoice_header_info;
        this.name=name;
        this.phone_num=phone_num;
        this.address=address;
        this.postcode=postcode;
    }

    @Override
    protected String getOpType() {
        return "7012";
    }

}
