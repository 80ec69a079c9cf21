/*
 * Names the table behind the report list, in one nested entry class. Several constant names differ
 * from the strings they hold; the strings are what reach the database. COLUMN_NAME_PATIENT_NAME
 * stores real_name and COLUMN_NAME_DISEASE_NAME stores first_cure_result, the same strings the
 * appointment list table uses.
 */
package cn.velmeria.doctor.db.contract;

import android.provider.BaseColumns;

public final class ReportListContract {

    public ReportListContract() {
    }

    public static abstract class ReportListEntry implements BaseColumns{

        public static final String TABLE_NAME = "t_report_list";

        public static final String COLUMN_NAME_USER_ID = "user_id";

        public static final String COLUMN_NAME_APPOINTMENT_ID = "appointment_id";

        public static final String COLUMN_NAME_APPOINTMENT_STATE = "appointment_stat";

        public static final String COLUMN_NAME_STATE_REASON = "stat_reason";

        /**
         * The stored column is real_name, matching the appointment tables.
         */
        public static final String COLUMN_NAME_PATIENT_NAME = "real_name";

        public static final String COLUMN_NAME_PATIENT_AGE = "age";

        public static final String COLUMN_NAME_PATIENT_GENDER = "gender";

        public static final String COLUMN_NAME_SERVICE_TYPE = "service_type";

        /**
         * The stored string is scheduing_type, which differs from the appointment list table's
         * scheduling_type.
         */
        public static final String COLUMN_NAME_SCHEDUING_TYPE = "scheduing_type";

        /**
         * The stored column is first_cure_result despite the constant name.
         */
        public static final String COLUMN_NAME_DISEASE_NAME = "first_cure_result";

        public static final String COLUMN_NAME_REFUND_STATE = "refund_state";
    }
}
