/*
 * Common fields of every server reply, filled by fastjson through the public fields, along with
 * the known result codes.
 */
package cn.velmeria.doctor.volley;

import java.io.Serializable;

public class BaseResp implements Serializable {
    /**
     * ResponseListener passes replies that carry this code to
     * AuthenticationManager.getAuthenticationInfo.
     */
    public static final String CODE_AUTH_FAILED = "1030056";

    public static final String SUCCEED_CODE = "0";
    public static final String PARAMETER_ERROR_CODE = "-1000";
    public static final String DB_CONN_EXCEPTION_CODE = "-1001";
    public static final String GENERAL_ERROR_CODE = "-1";
    /**
     * 数据库插入失败
     */
    public static final String DB_INSERT_FAILED_CODE = "-2";

    /**
     * 无更新
     */
    public static final String NO_UPDATE_CODE = "-100";
    /**
     * 无数据
     */
    public static final String NO_DATA = "-102";
    /**
     * 参数缺失或不合法
     */
    public static final String PARAMETER_MISSING_CODE = "-998";

    /**
     * 操作类型
     */
    public String op_type;
    public String task_id;
    public String code;

    /**
     * 判断操作是否为成功
     *
     * @return code是"0"为成功
     */

    public boolean isSucceed() {
        // Only the exact text "0" counts as success; a null or absent code is a failure, and
        // isFailed always returns the opposite.
        return BaseResp.SUCCEED_CODE.equals(code);

    }

    /**
     * @return code是"0"为成功，否则为失败
     */
    public boolean isFailed() {
        return !BaseResp.SUCCEED_CODE.equals(code);

    }

    @Override
    public String toString() {
        return "BaseResp{" + "op_type='" + op_type + '\'' + ", task_id='" + task_id + '\'' + ", code='" + code + '\'' + '}';
    }
}
