/*
 * Checks that a transceiver stopped before its run starts still closes its socket, clears its
 * socket field and calls onDisconnected.
 */
package app.net;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

/**
 * Stopped before its thread opened the streams, the transceiver still closes the socket and reports the disconnect.
 */
public class SocketTransceiverTest {

    @Test
    public void stoppedBeforeTheStreamsOpenStillDisconnects() throws Exception {
        try (ServerSocket server = new ServerSocket(0); Socket socket = new Socket("127.0.0.1", server.getLocalPort())) {
            // A one-element array, so the anonymous subclass can set the flag that the test reads
            // afterwards.
            boolean[] disconnected = {false};
            SocketTransceiver transceiver = new SocketTransceiver(socket) {
                @Override
                public void onReceive(InetAddress address, String event) {
                }

                @Override
                public void onDisconnected(InetAddress address) {
                    disconnected[0] = true;
                }
            };
            transceiver.stop();
            // run is called directly on the test thread after stop, so the test asserts only once
            // the whole loop and its cleanup have finished.
            transceiver.run();
            assertTrue(disconnected[0]);
            assertNull(transceiver.socket);
            assertTrue(socket.isClosed());
        }
    }
}
