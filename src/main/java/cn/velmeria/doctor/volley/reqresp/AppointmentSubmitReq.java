/*
 * Carries the fields of a new consultation form as public values that the caller fills in after
 * construction. Unlike most requests here, the constructor sends it to ServerConfig.clientApiUrl
 * rather than the BaseReq default. Ids and type codes are ints, while card, department, hospital,
 * name, phone and description values are Strings.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.app.ServerConfig;
import cn.velmeria.doctor.volley.BaseReq;
import cn.velmeria.doctor.volley.ResponseListener;

/*****************************************************************
 * * 提交问诊单 *
 ****************************************************************/
public class AppointmentSubmitReq extends BaseReq<AppointmentSubmitResp> {
	/**
	 * 上级预约id
	 */
	public int superior_appointment_id;
	/**
	 * 病案类型
	 */
	public int cure_type;

	/**
	 * 服务类型
	 */
	public int service_type;
	/**
	 * 证件号
	 */
	public String card_no;

	/**
	 * 排班id
	 */
	public int scheduing_id;
	/**
	 * 排班类型
	 */
	public int scheduing_type;
	/**
	 * 科室编号
	 */
	public String department_id;
	/**
	 * 医院编号
	 */
	public String hospital_id;
	/**
	 * 疾病名称
	 */
	public String disease_name;
	/**
	 * 面诊目的(用途）
	 */
	public int cure_desc;
	/**
	 * 成员名称
	 */
	public String real_name;
	/**
	 * 电话
	 */
	public String phone_num;
	/**
	 * 病情描述
	 */
	public String patient_desc;
	/**
	 * 病历资料TOKEN
	 */
	public String file_path;
	/**
	 * 顶级预约id
	 */
	public int top_appointment_id;
	/**
	 * 医生ID
	 */
	public int doctor_id;
	/**
	 * 协诊医生ID
	 */
	public int attdoc_id;
	/**
	 * 患者居民id（user_id）
	 */
	public int patient_user_id;
	/**
	 * 来源平台
	 */
	public int source;


	public AppointmentSubmitReq(ResponseListener<AppointmentSubmitResp> listener) {
		// Passes an explicit base URL, so this request goes to clientApiUrl.
		super(ServerConfig.clientApiUrl, AppointmentSubmitResp.class, listener);
		// card_no starts as an empty string instead of null. The two ids are set to 0, which an
		// int field already holds by default, so doctor_id, source and the other ints also start
		// at 0 until the caller sets them.
		this.card_no = "";
		this.top_appointment_id = 0;
		this.superior_appointment_id = 0;
	}
	
	@Override
	protected String getOpType() {
		// Fixed operation code for form submission; it differs in length from the four-digit codes
		// used elsewhere.
		return "100132";
	}
}
