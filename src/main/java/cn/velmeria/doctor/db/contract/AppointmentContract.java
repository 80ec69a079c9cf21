/*
 * Names the table that holds one appointment's full record, with every column string gathered in a
 * single nested entry class and no other state. Its column strings include real_name, birthday,
 * height, temperature, cure_dt and first_cure_desc. Many of them, such as appointment_id,
 * appointment_stat, stat_reason and user_id, are the same strings the appointment list table uses.
 */
package cn.velmeria.doctor.db.contract;

public final class AppointmentContract {

    public AppointmentContract() {
    }

    /**
     * Unlike most entry classes in this package, this one does not implement BaseColumns, so it
     * offers no _ID or _COUNT constant.
     */
    public static abstract class AppointmentEntry {

        /**
         * If a table already exists under a given string, changing that string here means queries
         * built from the constant name a column SQLite does not have, so they fail until the table
         * is altered or rebuilt.
         */
        public static final String TABLE_NAME = "t_appointment_info";

        public static final String COLUMN_NAME_DOCTOR_USER_ID = "doctor_user_id";

        public static final String COLUMN_NAME_APPOINTMENT_ID = "appointment_id";

        public static final String COLUMN_NAME_APPOINTMENT_STAT = "appointment_stat";

        public static final String COLUMN_NAME_REAL_NAME = "real_name";

        public static final String COLUMN_NAME_PHONE_NUM = "phone_num";

        public static final String COLUMN_NAME_BIRTHDAY = "birthday";

        public static final String COLUMN_NAME_BIRTH_PLACE = "birth_place";

        public static final String COLUMN_NAME_NATION = "nation";

        public static final String COLUMN_NAME_CAREER = "career";

        public static final String COLUMN_NAME_GENDER = "gender";

        public static final String COLUMN_NAME_ADDRESS = "address";

        public static final String COLUMN_NAME_IS_MARRIED = "is_married";

        public static final String COLUMN_NAME_HEIGHT = "height";

        public static final String COLUMN_NAME_WEIGHT = "weight";

        /**
         * cure_dt and cure_dt_end are separate columns; the appointment list table keeps only
         * cure_dt, beside its own begin_dt and end_dt.
         */
        public static final String COLUMN_NAME_CURE_DT = "cure_dt";

        public static final String COLUMN_NAME_DISEASE_ID = "disease_id";

        public static final String COLUMN_NAME_DISEASE_NAME = "disease_name";

        public static final String COLUMN_NAME_INSERT_DT = "insert_dt";

        /**
         * stat_reason pairs with appointment_stat under the same two strings used by the actions,
         * list and report tables.
         */
        public static final String COLUMN_NAME_STAT_REASON = "stat_reason";

        public static final String COLUMN_NAME_BREATH = "breath";

        public static final String COLUMN_NAME_TEMPERATURE = "temperature";

        public static final String COLUMN_NAME_PLUSE = "pluse";

        public static final String COLUMN_NAME_HYPOTENSION = "hypotension";

        public static final String COLUMN_NAME_HYPERTENSION = "hypertension";

        public static final String COLUMN_NAME_TEAM_TYPE = "team_type";

        public static final String COLUMN_NAME_IS_RECURE = "is_recure";

        public static final String COLUMN_NAME_MEDICAL_EXPENSES = "medical_expenses";

        public static final String COLUMN_NAME_CURE_DT_END = "cure_dt_end";

        public static final String COLUMN_NAME_FIRST_CURE_DT = "first_cure_dt";

        public static final String COLUMN_NAME_FIRST_CURE_HOSP = "first_cure_hosp";

        public static final String COLUMN_NAME_FIRST_CURE_RESULT = "first_cure_result";

        public static final String COLUMN_NAME_FIRST_CURE_SYMP = "first_cure_symp";

        public static final String COLUMN_NAME_FIRST_CURE_DESC = "first_cure_desc";

        public static final String COLUMN_NAME_FIRST_CURE_SITU = "first_cure_situ";

        public static final String COLUMN_NAME_FILE_PATH = "file_path";

        public static final String COLUMN_NAME_PATIENT_DESC = "patient_desc";

        public static final String COLUMN_NAME_FIRST_DISEASE_HIST = "first_disease_hist";

        public static final String COLUMN_NAME_EFFEC_END_DT = "effec_end_dt";

        public static final String COLUMN_NAME_FILE_TIME = "file_time";

        public static final String COLUMN_NAME_SIGN_DESC = "sign_desc";

        /**
         * user_id is a different column from doctor_user_id above; the appointment list table also
         * carries both strings.
         */
        public static final String COLUMN_NAME_USER_ID = "user_id";
    }
}
