/*
 * Holds the account list for the "4009" call, and toString prints it; an unset list prints as
 * list=null.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseResp;
import cn.velmeria.doctor.volley.reqresp.entity.AccountInfo;

import java.util.ArrayList;

public class AccountListResp extends BaseResp {

    public ArrayList<AccountInfo> list;

    @Override
    public String toString() {
        return "AccountListResp{" +
                "list=" + list +
                '}';
    }
}
