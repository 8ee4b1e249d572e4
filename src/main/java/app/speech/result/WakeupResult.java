/*
 * Turns one wake-word engine event, its name plus JSON text, into a result object. The name picks
 * which keys are read, and isError treats any nonzero code as an error, including the -1 set when
 * the text cannot be parsed.
 */
package app.speech.result;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A wake-word engine event: "wp.data" carries {"errorCode","errorDesc","word"}, "wp.error" carries
 * {"error","desc"}.
 */
public class WakeupResult implements Serializable {

    private String name;
    /**
     * The raw JSON, kept only for toString.
     */
    private String origalJson;
    private int errorCode;
    private String errorDesc;
    private String word;

    /**
     * Never returns null: JSON that cannot be read gives error code -1 with the parser's message.
     */
    public static WakeupResult parse(String name, String json) {
        WakeupResult result = new WakeupResult();
        result.name = name;
        result.origalJson = json;
        try {
            JSONObject jo = new JSONObject(json);
            // Only "wp.error" reads error and desc; any other name, null included, reads the data
            // keys.
            if ("wp.error".equals(name)) {
                // optInt gives 0 for a missing key, so an event without a code counts as no error;
                // optString gives an empty string instead of null.
                result.errorCode = jo.optInt("error");
                result.errorDesc = jo.optString("desc");
            } else {
                result.errorCode = jo.optInt("errorCode");
                result.errorDesc = jo.optString("errorDesc");
                result.word = jo.optString("word");
            }
        } catch (JSONException | NullPointerException e) {
            // -1 makes isError true while word stays null.
            result.errorCode = -1;
            // String.valueOf so a null exception message becomes "null".
            result.errorDesc = String.valueOf(e.getMessage());
        }
        return result;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    /**
     * E.g. a data event with errorCode 0 and a word is not an error; error 3 from a "wp.error"
     * event is.
     */
    public boolean isError() {
        return errorCode != 0;
    }

    public String getWord() {
        return word;
    }

    @Override
    public String toString() {
        return "WakeupResult{" + "name='" + name + '\'' + ", origalJson='" + origalJson + '\''
                + ", errorCode=" + errorCode + ", errorDesc='" + errorDesc + '\'' + ", word='" + word + '\'' + '}';
    }
}
