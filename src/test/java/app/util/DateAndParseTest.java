/*
 * Checks the date formatting and parsing helpers and SafeParser, including the empty string or
 * zero they return for input that does not parse.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DateAndParseTest {

    @Test
    public void formatsDurationsAndRoundTripsDates() {
        // 3665 seconds is 1 hour, 1 minute and 5 seconds, printed with two digits for each part.
        assertEquals("01:01:05", DateUtil.formatHms(3665));
        assertEquals("2'5s", DateUtil.formatElapsed(2005));
        // The parsed milliseconds are passed back as a decimal string, so the minute format and
        // the weekday both start from the same instant.
        long millis = DateUtil.parseDateTime("2024-03-05 06:07:08");
        assertEquals("2024-03-05 06:07", DateUtil.formatDateMinute(String.valueOf(millis)));
        assertEquals("周二", DateUtil.getWeekday(String.valueOf(millis)));
        // Empty input gives empty output, and text that cannot be parsed gives 0 instead of an
        // exception.
        assertEquals("", DateUtil.formatDate("", "yyyy"));
        assertEquals(0L, DateUtil.parseDateTime("tomorrow"));
        assertEquals(0L, DateUtil.parseSeconds("HH:mm", "noon"));
    }

    @Test
    public void safeParserGivesZeroForBadNumbers() {
        assertEquals(42, SafeParser.safeParseInt("42"));
        // Any non-digit character makes the whole value 0.
        assertEquals(0, SafeParser.safeParseInt("4x2"));
        // 22 digits do not fit in a long, so the overflow also gives 0.
        assertEquals(0L, SafeParser.safeParseLong("9999999999999999999999"));
        assertEquals(1.5, SafeParser.safeParseDouble("1.5"), 0);
    }
}
