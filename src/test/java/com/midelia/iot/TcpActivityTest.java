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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The line client talks to a peer on this machine: the socket stays open, what the peer writes shows in the log,
 * and the typed message arrives as a line.
 */
@RunWith(RobolectricTestRunner.class)
public class TcpActivityTest {

    @Test
    public void lineClientTalksToPeer() throws Exception {
        try (ServerSocket peer = new ServerSocket(0)) {
            peer.setSoTimeout(5000);
            TcpActivity activity = Robolectric.buildActivity(TcpActivity.class).setup().get();
            ((EditText) activity.findViewById(R.id.ip)).setText("127.0.0.1");
            ((EditText) activity.findViewById(R.id.port)).setText(String.valueOf(peer.getLocalPort()));
            activity.findViewById(R.id.connection).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            try (Socket device = peer.accept()) {
                device.setSoTimeout(5000);
                Writer toClient = new OutputStreamWriter(device.getOutputStream(), StandardCharsets.UTF_8);
                toClient.write("hello from peer\n");
                toClient.flush();
                TextView log = activity.findViewById(R.id.log);
                for (int i = 0; i < 1000 && !log.getText().toString().contains("hello from peer"); i++) {
                    Thread.sleep(20);
                    shadowOf(Looper.getMainLooper()).idle();
                }
                assertTrue(log.getText().toString(), log.getText().toString().contains("hello from peer"));

                ((EditText) activity.findViewById(R.id.message)).setText("ping");
                activity.findViewById(R.id.send).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                BufferedReader fromClient = new BufferedReader(new InputStreamReader(device.getInputStream(), StandardCharsets.UTF_8));
                assertEquals("ping", fromClient.readLine());
            }
            activity.findViewById(R.id.disconnection).performClick();
        }
    }
}
