/*
 * Checks how the speech result parsers read the recognizer's JSON and the understanding's slot
 * JSON.
 */
package app.speech.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** What the recognizer's JSON and the understanding's slot values read as. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SpeechResultsTest {

    @Test
    public void understandingWithoutResultsKeepsItsRawText() {
        // results_nlu holds a JSON string nested inside JSON and has no results list; its raw_text
        // must still come through as the understanding's text.
        SpeechRecogResult result = SpeechRecogResult.fromJson("{\"error\":0,\"origin_result\":\"{}\","
                + "\"results_recognition\":[\"打开电视\"],\"results_nlu\":\"{\\\"raw_text\\\":\\\"打开电视\\\"}\"}");
        assertEquals("打开电视", result.getNluResult().getRawText());
    }

    @Test
    public void parsedValuesAreReadFromTheOriginalJson() {
        // Slot values are looked up in the last argument's JSON: a number comes back as its text,
        // for example 2 becomes "2", and a missing key gives null.
        SpeechParseResult result = new SpeechParseResult("开灯", "devices", "slot", "{\"devices\":\"灯\",\"count\":2}");
        assertEquals("灯", result.getParsedValue("devices"));
        assertEquals("2", result.getParsedValue("count"));
        assertNull(result.getParsedValue("room"));
    }
}
