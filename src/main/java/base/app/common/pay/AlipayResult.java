/*
 * Copies the three string fields out of the pay result map; a null map leaves all three null.
 * getResultCode exposes resultStatus, and toString prints all three.
 */
package base.app.common.pay;

import java.util.Map;

/**
 * 支付宝 PayTask.payV2 返回的结果：resultStatus 为结果码（9000 成功，8000 处理中），
 * result 为支付结果串，memo 为说明。
 */
public class AlipayResult {

    private String resultStatus;
    private String result;
    private String memo;

    public AlipayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultCode() {
        return resultStatus;
    }

    @Override
    public String toString() {
        // A null field prints as the word null inside its braces.
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
