/*
 * One day of a doctor's schedule: day and week labels plus a list of nested Schedule slots. Each
 * slot carries times, price and capacity counts as strings. So admission_num, now_num and
 * surplus_num must be parsed to numbers before any arithmetic.
 */
package cn.velmeria.doctor.volley.reqresp.entity;

import java.io.Serializable;
import java.util.List;

public class DoctorSchedule implements Serializable {

    public String day;
    public String week;
    public List<Schedule> list;

    @Override
    public String toString() {
        return "DoctorSchedule{" +
                "day='" + day + '\'' +
                ", week='" + week + '\'' +
                ", list=" + list +
                '}';
    }

    /**
     * Inside this class the name Schedule means this nested type. AppointBrief's doctor_scheduing
     * field names the package-level Schedule instead, since nothing there imports this one.
     */
    public static class Schedule implements Serializable {
        public String scheduing_id;
        public String begin_dt;
        public String end_dt;
        public String admission_price;
        public String admission_num;
        public String now_num;
        /**
         * Kept as text alongside admission_num and now_num.
         */
        public String surplus_num;

        @Override
        public String toString() {
            // Each slot value prints quoted, and an unset one shows 'null'.
            return "Schedule{" +
                    "scheduing_id='" + scheduing_id + '\'' +
                    ", begin_dt='" + begin_dt + '\'' +
                    ", end_dt='" + end_dt + '\'' +
                    ", admission_price='" + admission_price + '\'' +
                    ", admission_num='" + admission_num + '\'' +
                    ", now_num='" + now_num + '\'' +
                    ", surplus_num='" + surplus_num + '\'' +
                    '}';
        }
    }
}
