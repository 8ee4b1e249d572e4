package app.speech.result;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 百度语义解析
 */
public class SpeechParseResult implements Serializable{
    private String rawText;
    private String opType;
    private String opAction;
    private String name;

    public SpeechParseResult(String rawText, String opType, String opAction, String names) {
        this.rawText = rawText;
        this.opType = opType;
        this.opAction = opAction;
        this.name = names;
    }

    /**
     * The first call replaces name with the extracted value, so later calls parse that value
     * instead of the original JSON. A parse failure leaves name unchanged.
     */
    public String getParsedValue(String key) {
        JSONObject jb;
        try {
            jb = new JSONObject(name);
            // opt returns null for a missing key. A non-string value throws ClassCastException,
            // which this catch does not handle.
            name = (String) jb.opt(key);
        } catch (JSONException e) {
            e.printStackTrace();

        }
        return name;
    }

    public String getOpAction() {
        return opAction;
    }

    public String getOpType() {
        return opType;
    }

    public String getRawText() {
        return rawText;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOpAction(String opAction) {
        this.opAction = opAction;
    }

    public void setOpType(String opType) {
        this.opType = opType;
    }

    public void setRawText(String rawText) {
        this.rawText = rawText;
    }

    @Override
    public String toString() {
        return "SpeechParseResultVo{" + "rawText='" + rawText + '\'' + ", opType='" + opType + '\'' + ", opAction='" + opAction + '\'' + ", name='" + name + '\'' + '}';
    }

}
