package auth;

/**
 * The outcome of a sign-in step: whether it worked and, if not, why.
 */
public class AuthResult {
    private final boolean success;
    private final String message;

    /**
     * The message may be null (for example, from an exception without one). Check success first.
     */
    public AuthResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
