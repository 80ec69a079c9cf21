/*
 * Names the table of assistant doctor records, keyed to an appointment by the appointment_id
 * column; the outer class declares no constructor and only groups the nested entry.
 */
package cn.velmeria.doctor.db.contract;

import android.provider.BaseColumns;

public class AssistantDoctorContract {

    /**
     * Implementing BaseColumns adds the _ID and _COUNT constants.
     */
    public static abstract class AssistantDoctorEntry implements BaseColumns{

        public static final String TABLE_NAME = "t_assistant_doctor_info";

        public static final String COLUMN_NAME_USER_ID = "user_id";

        public static final String COLUMN_NAME_USER_NAME = "user_name";

        public static final String COLUMN_NAME_APPOINTMENT_ID = "appointment_id";

        public static final String COLUMN_NAME_AVATER_FILE = "avater_file";

        public static final String COLUMN_NAME_PHONE_NUM = "phone_num";
    }
}
