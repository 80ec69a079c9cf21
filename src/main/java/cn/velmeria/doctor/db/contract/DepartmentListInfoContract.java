/*
 * Names the table listing departments, with an id, two name columns and a background color held as
 * string constants.
 */
package cn.velmeria.doctor.db.contract;

import android.provider.BaseColumns;

public final class DepartmentListInfoContract {

    public DepartmentListInfoContract() {
    }

    public static abstract class DepartmentListInfoEntry implements BaseColumns {

        public static final String TABLE_NAME = "t_department_list_info";

        /**
         * The same department_id string also appears in the department picture table.
         */
        public static final String COLUMN_NAME_DEPARTMENT_ID = "department_id";

        /**
         * name_ch and name_en are separate columns for the two department names.
         */
        public static final String COLUMN_NAME_NAME_CH = "name_ch";
        
        public static final String COLUMN_NAME_BACKGROUND_COLOR = "background_color";

        public static final String COLUMN_NAME_NAME_EN = "name_en";
    }
}
