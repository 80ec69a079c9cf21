/*
 * Names the table behind the appointment list, with one nested entry class holding the table name
 * and each column string. It shares appointment_id, doctor_user_id, appointment_stat, stat_reason,
 * real_name, gender, cure_dt and user_id with the full appointment table, but stores age instead
 * of birthday and adds payment, refund and scheduling columns.
 */
package cn.velmeria.doctor.db.contract;

import android.provider.BaseColumns;

public final class  AppointmentListContract {

    public AppointmentListContract() {
    }

        /**
         * Implementing BaseColumns brings in the _ID and _COUNT constants.
         */
        public static abstract class AppointmentLisEntry implements BaseColumns{

            public static final String TABLE_NAME = "t_appointment_list";

            public static final String COLUMN_NAME_APPOINTMENT_ID = "appointment_id";

            public static final String COLUMN_NAME_DOCTOR_USER_ID = "doctor_user_id";

            public static final String COLUMN_NAME_APPOINTMENT_STAT = "appointment_stat";

            public static final String COLUMN_NAME_STAT_REASON = "stat_reason";

            public static final String COLUMN_NAME_IS_ISSUE = "is_issue";

            public static final String COLUMN_NAME_REAL_NAME = "real_name";

            public static final String COLUMN_NAME_AGE = "age";

            public static final String COLUMN_NAME_GENDER = "gender";

            public static final String COLUMN_NAME_SERVICE_TYPE = "service_type";

            public static final String COLUMN_NAME_PAY_STATE = "pay_state";

            public static final String COLUMN_NAME_PAY_VALUE = "pay_value";

            public static final String COLUMN_NAME_REFUND_STATE = "refund_state";

            /**
             * The report list table's similar constant stores scheduing_type, so the two tables
             * cannot be queried with one string.
             */
            public static final String COLUMN_NAME_SCHEDING_TYPE = "scheduling_type";

            /**
             * The report list table stores the same first_cure_result string under a constant it
             * calls COLUMN_NAME_DISEASE_NAME.
             */
            public static final String COLUMN_NAME_FIRST_CURE_RESULT = "first_cure_result";

            public static final String COLUMN_NAME_CURE_DT = "cure_dt";

            public static final String COLUMN_NAME_USER_ID = "user_id";

            public static final String COLUMN_NAME_BEGIN_DT = "begin_dt";

            public static final String COLUMN_NAME_END_DT = "end_dt";

            public static final String COLUMN_NAME_NEW_STATE = "new_state";

            public static final String COLUMN_NAME_PHONE_NUM = "phone_num";
        }

}
