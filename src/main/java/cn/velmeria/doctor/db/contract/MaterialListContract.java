/*
 * Names the table of materials tied to appointments, holding a material id, its name and a check
 * state per row.
 */
package cn.velmeria.doctor.db.contract;

import android.provider.BaseColumns;

public final class MaterialListContract {

    public MaterialListContract() {
    }

    public static abstract class MaterialListEntry implements BaseColumns{

        public static final String TABLE_NAME = "t_material_list";

        /**
         * appointment_id links each material row to an appointment.
         */
        public static final String COLUMN_NAME_APPOINTMENT_ID = "appointment_id";

        public static final String COLUMN_NAME_MATERIAL_ID = "material_id";

        public static final String COLUMN_NAME_MATERIAL_NAME = "material_name";

        /**
         * check_state records whether the material was checked.
         */
        public static final String COLUMN_NAME_CHECK_STATE = "check_state";
    }
}
