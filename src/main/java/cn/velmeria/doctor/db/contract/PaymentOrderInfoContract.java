/*
 * Names the table of payment orders, tying a user and an appointment to a merchant order id with
 * its type, total fee, trade status and trade time.
 */
package cn.velmeria.doctor.db.contract;

import android.provider.BaseColumns;

public final class PaymentOrderInfoContract {
    public PaymentOrderInfoContract() {
    }

    public static abstract class PaymentOrderInfoEntry implements BaseColumns {

        public static final String TABLE_NAME = "t_payment_order_info";

        public static final String COLUMN_NAME_USER_ID = "user_id";

        public static final String COLUMN_NAME_APPOINTMENT_ID = "appointment_id";

        /**
         * merchant_order_id is separate from the appointment_id above, so one appointment can
         * appear with more than one order.
         */
        public static final String COLUMN_NAME_MERCHANT_ORDER_ID = "merchant_order_id";

        public static final String COLUMN_NAME_ORDER_TYPE = "order_type";

        /**
         * total_fee holds the order amount.
         */
        public static final String COLUMN_NAME_TOTAL_FEE = "total_fee";

        public static final String COLUMN_NAME_TRADE_STATUS = "trade_status";

        public static final String COLUMN_NAME_TRADE_DT = "trade_dt";
    }
}
