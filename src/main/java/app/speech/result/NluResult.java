/*
 * Holds the language-understanding output for one recognition: the raw text and a list of string
 * maps, each with the domain, intent, parser and object entries that SpeechRecogResult.fromJson
 * fills in. getSlotValue reads one entry from that list. With a single result it uses that result
 * directly, and with several it uses the first result whose domain comes earliest in a fixed
 * priority order.
 */
package app.speech.result;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import app.util.Logger;

/**
 * Description  百度语义理解
 */
public class NluResult implements Serializable {

    /**
     * Keys of each result map; fromJson writes exactly these four into every map it builds.
     */
    public static final String KEY_DOMAIN = "domain";
    public static final String KEY_INTENT = "intent";
    public static final String KEY_PARSER = "parser";
    public static final String KEY_OBJECT = "object";
    private String rawText;
    private List<Map<String, String>> results;

    public String getRawText() {
        return rawText;
    }

    public List<Map<String, String>> getResults() {
        return results;
    }

    public void setRawText(String rawText) {
        this.rawText = rawText;
    }

    public void setResults(List<Map<String, String>> results) {
        this.results = results;
    }

    /**
     * Returns "" when results is null or empty, or when there are several results and none has a
     * listed domain. A single result is used whatever its domain, and a key missing from the
     * chosen map yields null. Example: with results whose domains are "video" and "scene", the
     * value comes from the "scene" map, because the outer loop walks the priority list and "scene"
     * comes before "video".
     */
    public String getSlotValue(String key) {
        if (results != null && !results.isEmpty()) {
            if (results.size() > 1) {
                try {
                    //语义理解解析出多个结果时，按领域优先级确定取哪一个
                    String[] arrKey = new String[]{"devices", "smartCareBed", "scene", "guard", "activity", "shopping", "video", "telephone", "speech"};
                    for (int i = 0; i < arrKey.length; i++) {
                        String domainName = arrKey[i];

                        for (int j = 0; j < results.size(); j++) {
                            Map<String, String> stringMap = results.get(j);
                            if (domainName.equals(stringMap.get(KEY_DOMAIN))) {
                                return stringMap.get(key);
                            }
                        }
                    }


                } catch (Exception e) {
                    // Any exception raised while scanning is only logged, and the method then
                    // falls through to return "".
                    Logger.errorWithTag("BaiduRecogNluResult", "e==" + e);
                }
                return "";
            } else {
                return results.get(0).get(key);
            }
        }
        return "";
    }

    @Override
    public String toString() {
        return "BaiduRecogNluResult{" + "rawText='" + rawText + '\'' + ", results=" + results + '}';
    }
}
