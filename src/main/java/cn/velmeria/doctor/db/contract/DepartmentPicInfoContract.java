/*
 * Names the table of department pictures, each row holding a department id, a picture type and a
 * picture name.
 */
package cn.velmeria.doctor.db.contract;

import android.provider.BaseColumns;

public final class DepartmentPicInfoContract {

    public DepartmentPicInfoContract() {
    }

    public static abstract class DepartmentPicInfoEntry implements BaseColumns{

        public static final String TABLE_NAME = "t_department_pic_info";

        /**
         * This department_id string matches the one in the department list table.
         */
        public static final String COLUMN_NAME_DEPARTMENT_ID = "department_id";
        
        public static final String COLUMN_NAME_PIC_TYPE = "pic_type";

        public static final String COLUMN_NAME_PIC_NAME = "pic_name";
    }
}
