/*
 * Holds one department's id, name, short description and two lists of small nested records for
 * levels and pictures.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseResp;

import java.util.List;

/*****************************************************************
 * * 科室信息 *
 ****************************************************************/
public class DepartmentInfoResp extends BaseResp {

	public String department_id;
	public String department_name;
	public String short_desc;
	/**
	 * Both lists start null and use the nested types declared below.
	 */
	public List<LevelInfo> level_list;
	public List<PictureInfo> piclist;

	@Override
	public String toString() {
		// The lists print through their own toString, which for these nested types gives entries
		// such as LevelInfo{value='1', name='x'}.
		return "DepartmentInfoResp{" +
				"department_id='" + department_id + '\'' +
				", department_name='" + department_name + '\'' +
				", short_desc='" + short_desc + '\'' +
				", level_list=" + level_list +
				", piclist=" + piclist +
				'}';
	}
	/**
	 * A value/name pair, with no checks on either string.
	 */
	public static class LevelInfo {

		public String value;
		public String name;

		@Override
		public String toString() {
			return "LevelInfo{" +
					"value='" + value + '\'' +
					", name='" + name + '\'' +
					'}';
		}
	}

	/**
	 * A picture name and type, both plain strings.
	 */
	public static class PictureInfo {

		public String picture_name;
		public String picture_type;

		@Override
		public String toString() {
			return "PictureInfo{" +
					"picture_name='" + picture_name + '\'' +
					", picture_type='" + picture_type + '\'' +
					'}';
		}
	}
}
