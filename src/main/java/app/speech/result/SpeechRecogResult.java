/*
 * Turns one JSON event from the speech recogniser into an object. The object holds the error
 * codes, the result type, the candidate texts, the origin result and an NluResult built from the
 * nested NLU JSON. fromJson fills the fields in the order it reads them, and a JSONException stops
 * it there: every field set before the failure stays, and every later field keeps its default. The
 * is* methods then classify the event by its error code and result type.
 */
package app.speech.result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.Logger;

/**
 * Description  百度语音识别
 */
public class SpeechRecogResult implements Serializable {

    private static final int DEFAULT_VALUE = 0;

    // 原始识别json
    private String origalJson;
    // 识别结果
    private String resultType;
    private String[] resultsRecognition;
    // 原始识别结果
    private String origalResult;
    // nlu识别
    private NluResult nluResult;

    /**
     * error and subError start at -1, so an event whose JSON fails to parse at all reports
     * isError() true.
     */
    private int error = -1;
    private String sn;
    private String desc;

    private int subError = -1;

    /**
     * Never returns null and logs the raw input first. Example: for malformed text, only
     * origalJson is set and error stays -1. For "{}", error becomes 0, and the missing
     * origin_result then makes getString throw, so no recognition list or NLU result is set.
     */
    public static SpeechRecogResult fromJson(String bdrecogJson) {
        Logger.errorWithTag("BaiduRecogResult", "jsonStr==" + bdrecogJson);
        SpeechRecogResult result = new SpeechRecogResult();
        result.setOrigalJson(bdrecogJson);
        JSONObject jo;
        try {
            jo = new JSONObject(bdrecogJson);
            // error 机器语音处理错误码,0表示没有语音错误
            int error = jo.optInt("error");
            int subError = jo.optInt("sub_error");
            result.setError(error);
            result.setDesc(jo.optString("desc"));
            result.setResultType(jo.optString("result_type"));
            result.setSubError(subError);
            if (error == 0) {
                // getString throws when origin_result is absent, which skips everything after it,
                // including recognition and NLU parsing.
                result.setOrigalResult(jo.getString("origin_result"));
                // 语音识别结果
                JSONArray ja = jo.optJSONArray("results_recognition");
                // When results_recognition is absent, resultsRecognition stays null rather than
                // becoming an empty array.
                if (ja != null) {
                    String[] results = new String[ja.length()];
                    for (int i = 0; i < results.length; i++) {
                        results[i] = ja.getString(i);
                    }
                    result.setResultsRecognition(results);
                }

                // NLU结果
                String json = jo.optString("results_nlu");
                Logger.errorWithTag("BaiduRecogResult", "json==" + json);
                if (json != null) {
                    // optString returns "" for a missing results_nlu. Parsing "" throws
                    // JSONException, which the catch below handles, leaving nluResult null.
                    JSONObject nluJson = new JSONObject(json);
                    NluResult baiduRecogNluResult = new NluResult();
                    // An absent raw_text makes opt return null, so rawText is set to null.
                    baiduRecogNluResult.setRawText((String) nluJson.opt("raw_text"));

                    JSONArray nluResultArray = nluJson.optJSONArray("results");
                    // A missing "results" leaves the NLU result with its raw text only.
                    if (nluResultArray != null && nluResultArray.length() > 0) {
                        List<Map<String, String>> list = new ArrayList<>();
                        for (int i = 0; i < nluResultArray.length(); i++) {
                            JSONObject j = nluResultArray.getJSONObject(i);
                            if (j != null) {
                                Map<String, String> map = new HashMap<>();
                                // All four keys are read with getString, so if any element lacks
                                // one, a JSONException ends parsing and setNluResult is never
                                // reached for this event.
                                map.put(NluResult.KEY_DOMAIN, j.getString(NluResult.KEY_DOMAIN));
                                map.put(NluResult.KEY_INTENT, j.getString(NluResult.KEY_INTENT));
                                map.put(NluResult.KEY_PARSER, j.getString(NluResult.KEY_PARSER));
                                map.put(NluResult.KEY_OBJECT, j.getString(NluResult.KEY_OBJECT));
                                list.add(map);
                            }
                        }
                        baiduRecogNluResult.setResults(list);
                    }
                    result.setNluResult(baiduRecogNluResult);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.errorWithTag("BaiduRecogResult", "E==" + e);
        }

        return result;
    }

    public NluResult getNluResult() {
        return nluResult;
    }

    public String getDesc() {
        return desc;
    }

    public int getError() {
        return error;
    }

    public String getOrigalJson() {
        return origalJson;
    }

    public String getOrigalResult() {
        return origalResult;
    }

    public String getResultType() {
        return resultType;
    }

    public String[] getResultsRecognition() {
        return resultsRecognition;
    }

    public String getSn() {
        return sn;
    }

    public int getSubError() {
        return subError;
    }

    /**
     * True for any non-zero code, including the initial -1 left by a failed parse.
     */
    public boolean isError() {
        return error != 0;
    }

    /**
     * The result_type comparisons are exact. A missing type becomes "" through optString, which
     * makes all three of these checks false.
     */
    public boolean isFinalResult() {
        return "final_result".equals(resultType);
    }

    public boolean isNluResult() {
        return "nlu_result".equals(resultType);
    }

    public boolean isPartialResult() {
        return "partial_result".equals(resultType);
    }

    public void setNluResult(NluResult nluResult) {
        this.nluResult = nluResult;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setError(int error) {
        this.error = error;
    }

    public void setOrigalJson(String origalJson) {
        this.origalJson = origalJson;
    }

    public void setOrigalResult(String origalResult) {
        this.origalResult = origalResult;
    }

    public void setResultType(String resultType) {
        this.resultType = resultType;
    }

    @Override
    public String toString() {
        return "BaiduRecogResult{" + "origalJson='" + origalJson + '\'' + ", resultsRecognition=" + Arrays.toString(resultsRecognition) + ", origalResult='" + origalResult + '\'' + ", baiduRecogNluResult=" + nluResult + ", sn='" + sn + '\'' + ", desc='" + desc + '\'' + ", resultType='" + resultType + '\'' + ", error=" + error + ", subError=" + subError + '}';
    }

    public void setResultsRecognition(String[] resultsRecognition) {
        this.resultsRecognition = resultsRecognition;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setSubError(int subError) {
        this.subError = subError;
    }
}
