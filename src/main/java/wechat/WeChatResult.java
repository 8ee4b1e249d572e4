package wechat;

import auth.AuthResult;

/**
 * A WeChat answer as a sign-in result: the login code and state of an auth answer (null for other answers).
 */
public class WeChatResult extends AuthResult {
    private final String code;
    private final String state;

    public WeChatResult(WeChatResponse response) {
        // Success and message come straight from the response. Code and state stay null unless
        // this is an auth answer.
        super(response.isSuccess(), response.getErrorMessage());
        this.code = response.getAuthCode();
        this.state = response.getState();
    }

    public String getCode() {
        return code;
    }

    public String getState() {
        return state;
    }
}
