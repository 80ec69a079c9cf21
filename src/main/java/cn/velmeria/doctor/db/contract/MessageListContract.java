/*
 * Names the table of messages, each row holding sender and receiver ids, a send time, the content,
 * a state and a type.
 */
package cn.velmeria.doctor.db.contract;

import android.provider.BaseColumns;

public final class MessageListContract {

    public MessageListContract() {
    }

    public static abstract class MessageListEntry implements BaseColumns{

        public static final String TABLE_NAME = "t_message_list";

        /**
         * aid is its own column, separate from the _ID column that BaseColumns supplies.
         */
        public static final String COLUMN_NAME_AID = "aid";

        public static final String COLUMN_NAME_SENDER_ID = "sender_id";

        public static final String COLUMN_NAME_RECEIVER_ID = "receiver_id";

        public static final String COLUMN_NAME_SEND_DT = "send_dt";

        public static final String COLUMN_NAME_MSG_CONTENT = "msg_content";

        public static final String COLUMN_NAME_STATE = "state";

        /**
         * The constant is called MSG_TYPE, but the stored column is sms_type.
         */
        public static final String COLUMN_NAME_MSG_TYPE = "sms_type";

    }
}
