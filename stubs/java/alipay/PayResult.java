// Stand-in for the Alipay payment SDK (billing, not served): the result of a payment request; here always "cancelled", never paid.
package alipay;

public class PayResult {

    private final String resultStatus;
    private final String result;
    private final String memo;

    PayResult(String resultStatus, String result, String memo) {
        this.resultStatus = resultStatus;
        this.result = result;
        this.memo = memo;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
