/*
 * Describes one department as a plain class that does not extend BaseResp and is not declared
 * Serializable. It is the element type of DepartmentListResp.department_list. Most optional
 * strings start empty, but department_id, parent_id, department_name, english_name,
 * department_disease and piclist start null. department_type is the only int and defaults to 0.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.reqresp.entity.Picture;

import java.util.List;

/*****************************************************************
 * * 医生 科室类 *
 ****************************************************************/
public class DepartmentListInformation{

	/**
	 * 科室编号
	 */
	public String department_id;
	/**
	 * 父科室编号
	 */
	public String parent_id;
	/**
	 * 科室名
	 */
	public String department_name;
	/**
	 * 英文名字
	 */
	public String english_name;
	/**
	 * 科室疾病
	 */
	public String department_disease;
	/**
	 * 背景颜色
	 */
	public String background_color = "";
	/**
	 * 短说明
	 */
	public String short_desc = "";
	/**
	 * 排序编号
	 */
	public String order_id = "";
	/**
	 * 是否热门科室
	 */
	public String is_recommend = "";
	/**
	 * 科室类型
	 */
	public int department_type;
	/**
	 * 是否显示
	 */
	public String is_display = "";
	/**
	 * 上传时间
	 */
	public String insert_dt = "";
	/**
	 * 科室图片
	 */
	public String pid = "";
	/**
	 * 图片地址
	 */
	public List<Picture> piclist;

	/**
	 * Covers every field. department_type is quoted like a string, so 3 prints as
	 * department_type='3'.
	 */
	@Override
	public String toString() {
		return "DepartmentListInformation{" +
				"department_id='" + department_id + '\'' +
				", parent_id='" + parent_id + '\'' +
				", department_name='" + department_name + '\'' +
				", english_name='" + english_name + '\'' +
				", department_disease='" + department_disease + '\'' +
				", background_color='" + background_color + '\'' +
				", short_desc='" + short_desc + '\'' +
				", order_id='" + order_id + '\'' +
				", is_recommend='" + is_recommend + '\'' +
				", department_type='" + department_type + '\'' +
				", is_display='" + is_display + '\'' +
				", insert_dt='" + insert_dt + '\'' +
				", pid='" + pid + '\'' +
				", piclist=" + piclist +
				'}';
	}
}
