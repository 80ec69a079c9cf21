package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseResp;

/*编辑地址信息*/
public class EditAddressResp extends BaseResp{

}
