/*
 * Names the table holding brief doctor records: user id, real name, hospital, department, level,
 * title and an introduction, all as column strings in one nested entry class.
 */
package cn.velmeria.doctor.db.contract;

import android.provider.BaseColumns;

public final class DoctorBriefContract {
    public DoctorBriefContract() {
    }

    /**
     * Implementing BaseColumns adds the _ID and _COUNT constants.
     */
    public static abstract class DoctorBriefEntry implements BaseColumns {

        public static final String TABLE_NAME = "t_doctor_brief_info_list";

        /**
         * The user_id string here is the same one other tables in this package use.
         */
        public static final String COLUMN_NAME_USER_ID = "user_id";

        public static final String COLUMN_NAME_REAL_NAME = "real_name";

        public static final String COLUMN_NAME_HOSPITAL_NAME = "hospital_name";

        public static final String COLUMN_NAME_DEPARTMENT_NAME = "department_name";

        public static final String COLUMN_NAME_DOCTOR_LEVEL = "doctor_level";

        public static final String COLUMN_NAME_DOCTOR_TITLE = "doctor_title";

        public static final String COLUMN_NAME_INTRODUCE = "introduce";
    }
}
