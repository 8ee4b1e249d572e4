package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

/**
 * Logger writes in a debuggable app: under the caller's line, long messages in chunks, JSON pretty-printed, an
 * unknown host in one line.
 */
@RunWith(RobolectricTestRunner.class)
// a package list of its own (no such package) gives a sandbox of its own, where Logger first loads in this test
@Config(application = Application.class, instrumentedPackages = "app.util.none")
public class LoggerTest {

    @Test
    public void aDebuggableAppLogsUnderTheCallerInChunks() {
        // Set before the first Logger call, since Logger first loads in this sandbox.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        char[] text = new char[7000];
        Arrays.fill(text, 'x');
        Logger.errorWithTag("T", new String(text));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("T");
        // 7000 characters come out as three entries. The first is headed by the caller's class,
        // method and file line.
        assertEquals(3, logs.size());
        assertTrue(logs.get(0).msg, logs.get(0).msg.startsWith("LoggerTest.aDebuggableAppLogsUnderTheCallerInChunks(LoggerTest.java:"));
        // Later chunks start with a tab and the arrow marker.
        assertTrue(logs.get(2).msg.startsWith("\t↑↑↑↑\n"));

        Logger.infoWithTag("J", "{\"a\":1}");
        Logger.infoWithTag("J", new RuntimeException(new UnknownHostException("api.example")));
        logs = ShadowLog.getLogsForTag("J");
        // JSON is re-indented with two spaces and follows a tab-led line.
        assertTrue(logs.get(0).msg, logs.get(0).msg.endsWith("\n\t{\n  \"a\": 1\n}"));
        // An unknown host as the cause logs as its one line, not a stack trace.
        assertTrue(logs.get(1).msg.endsWith("\n\tjava.net.UnknownHostException: api.example"));
    }
}
