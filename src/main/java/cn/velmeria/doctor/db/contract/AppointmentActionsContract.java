/*
 * Holds one table name and its column names as string constants; the nested entry class carries
 * all of them and the outer class only groups it.
 */
package cn.velmeria.doctor.db.contract;

import android.provider.BaseColumns;

public final class AppointmentActionsContract {

    public AppointmentActionsContract() {
    }

    /**
     * Implementing BaseColumns adds the _ID and _COUNT constants to these columns.
     */
    public static abstract class AppointmentActionsEntry implements BaseColumns{

        public static final String TABLE_NAME = "t_appointment_config_table";

        public static final String COLUMN_NAME_CLIENT_VERSION = "client_version";

        public static final String COLUMN_NAME_MODULE_ID = "module_id";

        public static final String COLUMN_NAME_CFG_ORDER = "cfg_order";

        public static final String COLUMN_NAME_CFG_SECOND_ORDER = "cfg_sec_order";

        public static final String COLUMN_NAME_APPOINTMENT_STATE = "appointment_stat";

        public static final String COLUMN_NAME_STAT_REASON = "stat_reason";
    }
}
