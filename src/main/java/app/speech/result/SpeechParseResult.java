/*
 * Carries one parsed speech command: the recognised text, an operation type and action, and a name
 * field that may hold a JSON object string. getParsedValue lets callers store JSON in name and
 * read single fields from it on demand.
 */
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

    public SpeechParseResult(String rawText, String opType, String opAction, String name) {
        this.rawText = rawText;
        this.opType = opType;
        this.opAction = opAction;
        this.name = name;
    }

    /**
     * The value of key in the JSON held in name, as text; null for a missing key. A parse failure
     * returns name unchanged.
     */
    public String getParsedValue(String key) {
        JSONObject jb;
        try {
            // The JSON is parsed again on every call, and nothing is cached. A name that is plain
            // text rather than an object lands in the catch and comes back unchanged.
            jb = new JSONObject(name);
            return jb.optString(key, null);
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
        // The label in this string differs from the class name, so look for "SpeechParseResultVo"
        // in logs.
        return "SpeechParseResultVo{" + "rawText='" + rawText + '\'' + ", opType='" + opType + '\'' + ", opAction='" + opAction + '\'' + ", name='" + name + '\'' + '}';
    }

}
