package callback;

/**
 * The one result of a payment (Alipay and WeChat Pay): the pay channel's result code and what it means.
 */
public abstract class PayResult {
    /**
     * The channel's raw result code as text, set by the subclass.
     */
    protected String code;

    /** "success", "cancel", "fail", ... */
    public abstract String getStatus();

    public abstract boolean isSuccess();

    public abstract String getMessage();

    /**
     * Defaults to the status; a subclass may return more.
     */
    public String getResultData() {
        return getStatus();
    }
}
