/*
 * Holds one doctor's profile together with hospital and department data and a list of diseases the
 * doctor treats, as a Serializable BaseResp. Most String fields start as "" or "0", so a new
 * instance reads as empty or zero rather than null for those fields. The exceptions are
 * disease_list, which starts null, and the ints user_id, region and second_grade_id, which start
 * at 0. The nested CureDisease type holds one disease id and name.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseResp;

import java.io.Serializable;
import java.util.List;

/*****************************************************************
 * * 医生详细信息 *
 ****************************************************************/
public class DoctorDetailResp extends BaseResp implements Serializable{

	/** 医生用户编号*/
	public int user_id;
	/** 医生姓名*/
	public String real_name = "";
	/** 医生头像*/
	public String user_picture = "";
	/** 性别*/
	public String gender = "0";
	/** 个人简介*/
	public String doctor_brief = "";
	/** 职称*/
	public String doctor_title = "";
	/** 治疗方式*/
	public String is_cure = "0";
	/** 治疗次数*/
	public String cure_count = "0";
	/** 是否推荐*/
	public String is_recommend = "0";
	/** 父级科室编号*/
	public String parent_id = "0";
	/** 地区编号*/
	public int region;
	/** 医院名称*/
	public String hospital_name = "";
	/** 一级科室编号*/
	public String f_department_id = "0";
	/** 一级科室名称*/
	public String f_department_name = "";
	/** 科室编号*/
	public String department_id = "0";
	/** 科室名称*/
	public String department_name = "";
	/** 治疗费用*/
	public String medical_expenses = "";
	/** 擅长领域*/
	public String doctor_skill = "";
	/**
	 * An int with no comment or initializer, so it reads 0 until assigned.
	 */
	public int second_grade_id;
	/** 负责疾病列表*/
	public List<CureDisease> disease_list;
	/** 医院编号*/
	public String hospital_id = "0";
	/** 医院地址*/
	public String hospital_address = "";
	/** 医院简介*/
	public String hospital_desc = "";
	/** 医院电话*/
	public String hospital_phone = "";
	/** 医院网址*/
	public String hospital_url = "";
	/** 医生级别*/
	public String doctor_level = "";
	/** 出生年月*/
	public String birthday = "";
	/** 是否置顶*/
	public String is_stick = "";
	/** 置顶排序*/
	public String stick_sort = "";
	/** 医生性质*/
	public String symbol = "0";

	/** 头像令牌*/
	public String avater_token = "0";


	@Override
	public String toString() {
		// Unlike the other responses, this one appends super.toString(). It leaves out region and
		// second_grade_id and prints the remaining fields in a different order from their
		// declarations.
		return "DoctorDetailResp{" +
				"user_id='" + user_id + '\'' +
				", real_name='" + real_name + '\'' +
				", user_picture='" + user_picture + '\'' +
				", gender='" + gender + '\'' +
				", hospital_name='" + hospital_name + '\'' +
				", f_department_id='" + f_department_id + '\'' +
				", f_department_name='" + f_department_name + '\'' +
				", department_id='" + department_id + '\'' +
				", department_name='" + department_name + '\'' +
				", medical_expenses='" + medical_expenses + '\'' +
				", doctor_skill='" + doctor_skill + '\'' +
				", doctor_brief='" + doctor_brief + '\'' +
				", doctor_title='" + doctor_title + '\'' +
				", is_cure='" + is_cure + '\'' +
				", cure_count='" + cure_count + '\'' +
				", is_recommend='" + is_recommend + '\'' +
				", parent_id='" + parent_id + '\'' +
				", hospital_id='" + hospital_id + '\'' +
				", hospital_address='" + hospital_address + '\'' +
				", hospital_desc='" + hospital_desc + '\'' +
				", hospital_phone='" + hospital_phone + '\'' +
				", hospital_url='" + hospital_url + '\'' +
				", doctor_level='" + doctor_level + '\'' +
				", birthday='" + birthday + '\'' +
				", is_stick='" + is_stick + '\'' +
				", stick_sort='" + stick_sort + '\'' +
				", symbol='" + symbol + '\'' +
				", avater_token='" + avater_token + '\'' +
				", disease_list=" + disease_list +
				"} " + super.toString();
	}
	/**
	 * Serializable so it can travel inside the serializable outer response; both strings start
	 * null.
	 */
	public static class CureDisease implements Serializable{
		/** 疾病编号*/
		public String disease_id;
		/** 疾病名称*/
		public String disease_name;

		/**
		 * Prints both fields quoted, e.g. CureDisease{disease_id='7', disease_name='x'}.
		 */
		@Override
		public String toString() {
			return "CureDisease{" +
					"disease_id='" + disease_id + '\'' +
					", disease_name='" + disease_name + '\'' +
					'}';
		}
	}

}
