/*
 * Names the table of banner entries, with each entry's picture path and name and its link address
 * and link type as column strings.
 */
package cn.velmeria.doctor.db.contract;

import android.provider.BaseColumns;

public final class BannerContract {

    public BannerContract() {
    }

    /**
     * Implementing BaseColumns adds _ID, so rows can be addressed without any column here.
     */
    public static abstract class BannerEntry implements BaseColumns{

        public static final String TABLE_NAME = "t_home_page_banner_info";

        public static final String COLUMN_NAME_PICTURE_PATH = "picture_path";

        public static final String COLUMN_NAME_PICTURE_NAME = "picture_name";

        public static final String COLUMN_NAME_LINK_ADDRESS = "link_address";

        public static final String COLUMN_NAME_LINK_TYPE = "link_type";

    }
}
