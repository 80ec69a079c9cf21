/*
 * Holds an appointment summary returned as a BaseResp subtype, mixing int fields for ids, status
 * and flags with String fields for dates, patient details and vitals. Unlike
 * AppointmentDetailResp, the ids here are ints, so an unset id reads as 0 rather than null, while
 * every String and list field starts null. It adds disease, team, fee and report-date fields plus
 * a list of Material entries and a ShareUrl. toString is the only method and prints every field in
 * declaration order.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseResp;
import cn.velmeria.doctor.volley.reqresp.entity.Material;
import cn.velmeria.doctor.volley.reqresp.entity.ShareUrl;

import java.io.Serializable;
import java.util.List;

/*****************************************************************
 * * 诊断详情 *
 ****************************************************************/
public class AppointmentResp extends BaseResp implements Serializable{

	/**
	 * The int ids default to 0, so code cannot tell an id that was never set from a real 0.
	 */
	public int user_id;
	public int appointment_id;
	public int doctor_user_id;
	public int disease_id;
	public String patient_desc;
	public String file_path;
	public String file_time;
	/**
	 * Kept as an int here, whereas AppointmentDetailResp stores appointment_stat as a String.
	 */
	public int appointment_stat;
	public int stat_reason;
	public String effec_end_dt;
	public String cure_dt;
	public String cure_dt_end;
	/**
	 * An int flag; its values are not interpreted anywhere in this class.
	 */
	public int is_recure;
	public String insert_dt;
	public String address;
	public String birthday;
	/**
	 * Age is a String even though the ids beside it are ints.
	 */
	public String age;
	public String birth_place;
	public String breath;
	public String career;
	public String first_cure_desc;
	public String first_cure_dt;
	public String first_cure_hosp;
	public String first_cure_result;
	public String first_cure_situ;
	public String first_cure_symp;
	public String first_disease_hist;
	public String gender;
	public String height;
	public String is_married;
	public String hypertension;
	public String hypotension;
	public String nation;
	public String weight;
	public String temperature;
	public String real_name;
	public String pluse;
	public String phone_num;
	public String disease_name;//疾病名称
	public int team_type;//团队类型
	public String medical_expenses;//医疗费用
	public String sign_desc;//签字情况

	/**
	 * Holds Material entries, a different entity type from the MaterialDetail list used by
	 * AppointmentDetailResp.
	 */
	public List<Material> material_list;

	public ShareUrl shareurl;
	public String diagnosis_report_dt;//建议出诊断报告时间
	public String guide_report_dt;//建议出指导报告时间
	public String refund_state;//发起退款状态

	@Override
	public String toString() {
		// Int fields are quoted like strings, so appointment_id 12 prints as appointment_id='12';
		// material_list and shareurl print unquoted through their own toString, and null strings
		// print as null.
		return "AppointmentResp{" +
				"user_id='" + user_id + '\'' +
				", appointment_id='" + appointment_id + '\'' +
				", doctor_user_id='" + doctor_user_id + '\'' +
				", disease_id='" + disease_id + '\'' +
				", patient_desc='" + patient_desc + '\'' +
				", file_path='" + file_path + '\'' +
				", file_time='" + file_time + '\'' +
				", appointment_stat='" + appointment_stat + '\'' +
				", stat_reason='" + stat_reason + '\'' +
				", effec_end_dt='" + effec_end_dt + '\'' +
				", cure_dt='" + cure_dt + '\'' +
				", cure_dt_end='" + cure_dt_end + '\'' +
				", is_recure='" + is_recure + '\'' +
				", insert_dt='" + insert_dt + '\'' +
				", address='" + address + '\'' +
				", birthday='" + birthday + '\'' +
				", age='" + age + '\'' +
				", birth_place='" + birth_place + '\'' +
				", breath='" + breath + '\'' +
				", career='" + career + '\'' +
				", first_cure_desc='" + first_cure_desc + '\'' +
				", first_cure_dt='" + first_cure_dt + '\'' +
				", first_cure_hosp='" + first_cure_hosp + '\'' +
				", first_cure_result='" + first_cure_result + '\'' +
				", first_cure_situ='" + first_cure_situ + '\'' +
				", first_cure_symp='" + first_cure_symp + '\'' +
				", first_disease_hist='" + first_disease_hist + '\'' +
				", gender='" + gender + '\'' +
				", height='" + height + '\'' +
				", is_married='" + is_married + '\'' +
				", hypertension='" + hypertension + '\'' +
				", hypotension='" + hypotension + '\'' +
				", nation='" + nation + '\'' +
				", weight='" + weight + '\'' +
				", temperature='" + temperature + '\'' +
				", real_name='" + real_name + '\'' +
				", pluse='" + pluse + '\'' +
				", phone_num='" + phone_num + '\'' +
				", disease_name='" + disease_name + '\'' +
				", team_type='" + team_type + '\'' +
				", medical_expenses='" + medical_expenses + '\'' +
				", sign_desc='" + sign_desc + '\'' +
				", material_list=" + material_list +
				", shareurl=" + shareurl +
				", diagnosis_report_dt='" + diagnosis_report_dt + '\'' +
				", guide_report_dt='" + guide_report_dt + '\'' +
				", refund_state='" + refund_state + '\'' +
				'}';
	}
}
