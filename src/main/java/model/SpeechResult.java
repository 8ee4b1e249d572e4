package model;

/**
 * A status of the text-to-speech engine: code 0 is fine, any other code an error.
 */
public class SpeechResult {

    private final int code;
    private final String message;

    /**
     * Any nonzero code is an error. The message is read only by toString.
     */
    public SpeechResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "SpeechResult{" + "code=" + code + ", message='" + message + '\'' + '}';
    }
}
