/*
 * Names a table of generic records, each an info string tagged by a type column.
 */
package cn.velmeria.doctor.db.contract;

import android.provider.BaseColumns;

public final class CommonInfoContract {

    public CommonInfoContract(){}

    public static abstract class CommonDataEntry implements BaseColumns{

        public static final String TABLE_NAME = "t_common_data";

        public static final String COLUMN_NAME_INFO = "info" ;

        /**
         * Reads of one record kind select by this type column.
         */
        public static final String COLUMN_NAME_TYPE = "type";
    }
}
