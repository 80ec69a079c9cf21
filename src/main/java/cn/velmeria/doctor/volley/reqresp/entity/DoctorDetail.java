/*
 * Detailed doctor profile gathering hospital, department, pricing, recommendation and team fields,
 * plus a nested list of CureDisease entries. All scalars are strings. So flags such as
 * is_recommend, is_cure and is_stick, and the team_type code, are compared as text; per its
 * comment, team_type is empty for an ordinary doctor. Passing doctor_brief to new DoctorBrief(...)
 * splits it into sections if it is JSON with those keys, and yields empty sections otherwise.
 */
package cn.velmeria.doctor.volley.reqresp.entity;

import java.util.List;

/**
 * 医生信息
 */

public class DoctorDetail {

    /** 医院id **/
    public String hospital_id;

    /** 科室id **/
    public String department_id;

    /** 科室名称**/
    public String department_name;

    /** 推荐标识位**/
    public String is_recommend;

    /** 父级推荐时使用**/
    public String parent_id;

    /** 用户id **/
    public String user_id;

    /** 医院位置 **/
    public String hospital_address;

    /** 医院描述 **/
    public String hospital_desc;

    /** 医院名称 **/
    public String hospital_name;

    /** 医院电话 **/
    public String hospital_phone;

    /** 医院网址 **/
    public String hospital_url;
    
    /**相关疾病列表**/
    public List<CureDisease> disease_list;
    
    /**医生简介**/
    public String doctor_brief;
    
    /**医生级别**/
    public String doctor_level;

    /**擅长**/
    public String doctor_skill;
    
    /**医生职称**/
    public String doctor_title;
    
    /**出生年月**/
    public String birthday;

    /**性别**/
    public String gender;
    
    /**是否接受康复服务**/
    public String is_cure;
    
    /**是否深度招募**/
    public String is_stick;

    /** 排序 **/
    public String sticksort;

    /**市场价**/
    public String medical_expenses;
    
    /**真实姓名**/
    public String real_name;

    /**特惠价**/
    public String symbol;

    /**擅长**/
    public String field;

    /**头像token**/
    public String avater_token;

    /**团队种类（空:普通医生, 1:夫妻，2:亲情团队）**/
    public String team_type;

	/**
	 * Fields are printed in a different order than declared: user_id comes first, and disease_list
	 * comes last.
	 */
	@Override
	public String toString() {
		// A null disease_list prints as "null". Otherwise each entry prints through CureDisease's
		// toString.
		return "DoctorDetail{" +
				"user_id='" + user_id + '\'' +
				", department_id='" + department_id + '\'' +
				", department_name='" + department_name + '\'' +
				", is_recommend='" + is_recommend + '\'' +
				", parent_id='" + parent_id + '\'' +
				", hospital_id='" + hospital_id + '\'' +
				", hospital_address='" + hospital_address + '\'' +
				", hospital_desc='" + hospital_desc + '\'' +
				", hospital_name='" + hospital_name + '\'' +
				", hospital_phone='" + hospital_phone + '\'' +
				", hospital_url='" + hospital_url + '\'' +
				", doctor_brief='" + doctor_brief + '\'' +
				", doctor_level='" + doctor_level + '\'' +
				", doctor_skill='" + doctor_skill + '\'' +
				", doctor_title='" + doctor_title + '\'' +
				", birthday='" + birthday + '\'' +
				", gender='" + gender + '\'' +
				", is_cure='" + is_cure + '\'' +
				", is_stick='" + is_stick + '\'' +
				", medical_expenses='" + medical_expenses + '\'' +
				", real_name='" + real_name + '\'' +
				", sticksort='" + sticksort + '\'' +
				", symbol='" + symbol + '\'' +
				", field='" + field + '\'' +
				", avater_token='" + avater_token + '\'' +
				", team_type='" + team_type +'\'' +
				", disease_list=" + disease_list +
				'}';
	}

	/**
	 * Static nested pair of disease name and id, with both kept as strings.
	 */
	public static class CureDisease {
		/**疾病名称**/
		public String disease_name;
		/**疾病id**/
		public String disease_id;

		@Override
		public String toString() {
			// The id is printed before the name, the reverse of the field order.
			return "CureDisease{" +
					"disease_id='" + disease_id + '\'' +
					", disease_name='" + disease_name + '\'' +
					'}';
		}
	}
}
