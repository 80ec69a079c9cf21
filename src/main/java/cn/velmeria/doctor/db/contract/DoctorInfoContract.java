/*
 * Names a two-column table pairing a doctor_id with an avatar_token.
 */
package cn.velmeria.doctor.db.contract;

public class DoctorInfoContract {

    public DoctorInfoContract(){

    }

    /**
     * This entry does not implement BaseColumns, so it has no _ID constant.
     */
    public static abstract class DoctorInfoEntry{

        public static final String TABLE_NAME = "t_doctor_info";

        public static final String COLUMN_NAME_DOCTOR_ID = "doctor_id";

        public static final String COLUMN_NAME_AVATAR_TOKEN = "avatar_token";

    }
}
