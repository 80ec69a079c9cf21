/*
 * Message type that carries an integer callRequestResult on top of BaseMessageInfo; the field
 * stays 0 until it is set.
 */
package cn.velmeria.doctor.entity.message;

public class ResponseMessageInfo extends BaseMessageInfo {

    private int callRequestResult;

    public ResponseMessageInfo() {
    }

    public int getCallRequestResult() {
        return callRequestResult;
    }

    public void setCallRequestResult(int callRequestResult) {
        this.callRequestResult = callRequestResult;
    }

    @Override
    public String toString() {
        // Only the result field is printed; inherited fields are not included in this string.
        return "ResponseMessageInfo{" +
                "callRequestResult=" + callRequestResult +
                '}';
    }
}
