package cn.velmeria.doctor.volley.reqresp.regandlogin;

import app.device.DeviceInfo;
import app.common.CommonUtils;
import app.common.HashUtil;
import app.common.SystemInfo;

import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.app.ServerConfig;
import cn.velmeria.doctor.volley.BaseReq;
import cn.velmeria.doctor.volley.ResponseListener;

/** 
 * ClassName:  MessageRegisterReq
 * Function: 注册短信验证请求
 */
public class MessageRegisterReq extends BaseReq<MessageRegisterResp> {
	/**
	 * smsver : 短信验证码
	 * user_name : 用户输入的手机号码
	 * user_pwd : 密码
	 * accounttype : 帐号类型
	 * phoneos : 手机系统
	 * phonetype : 机型
	 * phoneosversion : 手机系统版本
	 * romversion : rom版本
	 * clientversion : 客户端的版本号
	 * userorigin : 用户app菜单选项来源 2
	 */
	public String smsver; //短信验证码
	public String user_name;//用户输入的手机号码
	public String user_pwd; //密码
	public String accounttype; //帐号类型

	public String phoneos; //手机系统
	public String phonetype;  //机型
	public String phoneosversion; // 手机系统版本
	public String iosdevicetoken;  //默认为""
	public String userfrom;  //关联标识
	public String romversion; //rom版本
	public String clientversion; //客户端的版本号
	public String userorigin; // 用户app菜单选项来源 2
	public String mac;
	public String imei;
	public String sign;

	public MessageRegisterReq(String user_name, String smsver, ResponseListener<MessageRegisterResp> listener) {
		super(ServerConfig.duWsUrl, MessageRegisterResp.class, listener);
		this.smsver = smsver;
		this.user_name = user_name;
		this.user_pwd = HashUtil.digestOfString(CommonUtils.generateNonce()); // no fixed password: the user logs in by code or resets it
		this.accounttype = "2";

		this.phoneos = "1";
		this.phonetype = SystemInfo.getPhoneType(); //机型
		this.phoneosversion = SystemInfo.getPhoneOsVersion(); // 手机系统版本
		this.iosdevicetoken = ""; //默认为""

		this.userfrom = DeviceInfo.getDeviceId();//关联标识
		this.romversion = SystemInfo.getRomVersion(); //rom版本

		this.clientversion = "5022"; //客户端的版本号
		this.userorigin = "2";

		this.mac = SystemInfo.getMacAddress();
		this.imei = SystemInfo.getImei();
		/**
		 * 注册时候的签名：user_name_user_pwd_appkey
		 */
		String sign = this.user_name + "_" + this.user_pwd + "_" + AppApplication.getInstance().getAppKey();
		this.sign = HashUtil.digestOfString(sign);

	}

	@Override
	protected String getOpType() {
		return "6009";
	}
}
