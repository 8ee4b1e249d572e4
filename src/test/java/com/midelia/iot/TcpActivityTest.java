/*
 * Tests the TCP line client against a ServerSocket on a free loopback port. The first test accepts
 * the connection and writes a line, then polls the main looper until that line shows in the log
 * view. It then types a message, presses send, and reads the message as a line on the server side.
 * The second test collects RxJava's undeliverable errors into a list and runs two rounds, one
 * ended by the server and one by the disconnect button. In each round it watches for a thread
 * whose stack holds readLoop to appear and then go away. It then connects to a closed port and
 * expects the list to stay empty.
 */
package com.midelia.iot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.midelia.suianju.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;

/**
 * The line client talks to a peer on this machine: the socket stays open, what the peer writes shows in the log,
 * and the typed message arrives as a line. Reading ends quietly when the peer or the user closes, and a failed
 * connect reads nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class TcpActivityTest {

    @Test
    public void lineClientTalksToPeer() throws Exception {
        // Port 0 lets the system choose a free port, which is read back with getLocalPort.
        try (ServerSocket peer = new ServerSocket(0)) {
            // accept gives up after 5 seconds, so the test does not hang if the client never
            // connects.
            peer.setSoTimeout(5000);
            TcpActivity activity = Robolectric.buildActivity(TcpActivity.class).setup().get();
            ((EditText) activity.findViewById(R.id.ip)).setText("127.0.0.1");
            ((EditText) activity.findViewById(R.id.port)).setText(String.valueOf(peer.getLocalPort()));
            activity.findViewById(R.id.connection).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            // Closing the accepted socket at the end of this block is what the client sees as the
            // peer going away.
            try (Socket device = peer.accept()) {
                device.setSoTimeout(5000);
                Writer toClient = new OutputStreamWriter(device.getOutputStream(), StandardCharsets.UTF_8);
                // The trailing newline ends the line; without it a line-based reader would keep
                // waiting.
                toClient.write("hello from peer\n");
                toClient.flush();
                TextView log = activity.findViewById(R.id.log);
                // Polls at most 1000 times, 20 ms apart, draining the main looper so that the
                // posted log update gets applied.
                for (int i = 0; i < 1000 && !log.getText().toString().contains("hello from peer"); i++) {
                    Thread.sleep(20);
                    shadowOf(Looper.getMainLooper()).idle();
                }
                assertTrue(log.getText().toString(), log.getText().toString().contains("hello from peer"));

                ((EditText) activity.findViewById(R.id.message)).setText("ping");
                activity.findViewById(R.id.send).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                BufferedReader fromClient = new BufferedReader(new InputStreamReader(device.getInputStream(), StandardCharsets.UTF_8));
                // readLine returns only once a newline arrives, so this also checks that the
                // client ends the message with one. If no line comes, the 5-second socket timeout
                // fails the test.
                assertEquals("ping", fromClient.readLine());
            }
            // Pressed after the server side has already closed its socket.
            activity.findViewById(R.id.disconnection).performClick();
        }
    }

    @Test
    public void readingEndsQuietlyAndAFailedConnectReadsNothing() throws Exception {
        // A thread-safe list, because RxJava may report errors from worker threads.
        List<Throwable> errors = new CopyOnWriteArrayList<>();
        // RxJava sends errors that no subscriber can receive to this handler instead of the
        // thread's default handler, which lets the test assert on them.
        RxJavaPlugins.setErrorHandler(errors::add);
        try (ServerSocket peer = new ServerSocket(0)) {
            TcpActivity activity = Robolectric.buildActivity(TcpActivity.class).setup().get();
            ((EditText) activity.findViewById(R.id.ip)).setText("127.0.0.1");
            ((EditText) activity.findViewById(R.id.port)).setText(String.valueOf(peer.getLocalPort()));
            // In the true round the server closes the accepted socket. In the false round the user
            // presses disconnect first, and the socket is closed afterwards.
            for (boolean peerCloses : new boolean[] {true, false}) {
                activity.findViewById(R.id.connection).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                try (Socket device = peer.accept()) {
                    // The read loop must be running before the socket closes, or the round would
                    // not show how reading ends.
                    waitForReading(true);
                    if (!peerCloses) {
                        activity.findViewById(R.id.disconnection).performClick();
                        shadowOf(Looper.getMainLooper()).idle();
                    }
                }
                // Reading must have stopped within about 5 seconds of the close.
                waitForReading(false);
            }
            // With the listening socket closed, the next connect is expected to fail.
            peer.close();
            activity.findViewById(R.id.connection).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Gives the failed connect time to report before the error list is checked.
            Thread.sleep(300);
            assertEquals(List.of(), errors);
        } finally {
            // Restores RxJava's default error handling so later tests are not affected.
            RxJavaPlugins.reset();
        }
    }

    /**
     * Looks for the method name readLoop in the stack of every live thread; any method with that
     * name counts.
     */
    private static boolean reading() {
        return Thread.getAllStackTraces().values().stream()
                .anyMatch(t -> Arrays.stream(t).anyMatch(f -> f.getMethodName().equals("readLoop")));
    }

    private static void waitForReading(boolean reading) throws InterruptedException {
        // Waits at most 250 × 20 ms, about 5 seconds, for the state to match, then asserts it.
        for (int i = 0; i < 250 && reading != reading(); i++) {
            Thread.sleep(20);
        }
        assertEquals(reading, reading());
    }
}
