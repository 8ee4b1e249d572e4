package app.socket;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * The provisioning console pair, pointed at this machine by the iot.host setting: the client sends the Wi-Fi
 * line to the one-shot server and prints its answer. The chat programs end when the other side closes.
 */
public class SocketDemoTest {

    @Test
    public void clientGetsServerAnswerOnThisMachine() throws Exception {
        // Set before the client starts, since the client reads its host from this property.
        System.setProperty("iot.host", "127.0.0.1");
        // bound here, so the client finds it listening; run() serves as main() would
        Thread server = new SocketDemo.SocketServer(SocketDemo.SocketServer.PORT);
        // Daemon, so a server still waiting cannot keep the test JVM alive.
        server.setDaemon(true);
        server.start();

        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflushing UTF-8 stream, decoded with the same charset below so the Chinese output
        // compares.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            SocketDemo.SocketClient.main(new String[0]);
        } finally {
            // Restored even if the client throws, or later tests would print into this buffer.
            System.setOut(out);
        }
        String text = printed.toString("UTF-8");
        assertTrue(text, text.contains("连接到主机：127.0.0.1"));
        assertTrue(text, text.contains("服务器响应： 谢谢连接我：") && text.contains("Goodbye!"));
    }

    @Test
    public void chatEndsWhenTheOtherSideCloses() throws Exception {
        // Port 0 takes any free port for the handler check.
        try (ServerSocket server = new ServerSocket(0); Socket client = new Socket("127.0.0.1", server.getLocalPort())) {
            Thread handler = new ChatDemo.ChatServer.ClientHandler(server.accept());
            handler.setDaemon(true);
            handler.start();
            client.close();
            // The handler must notice the closed socket and end within two seconds.
            handler.join(2000);
            assertFalse(handler.isAlive());
        }

        InputStream in = System.in;
        // ChatClient.main takes no port, so the peer listens on fixed port 6666, which must be
        // free.
        try (ServerSocket server = new ServerSocket(6666)) {
            Thread peer = new Thread(() -> {
                try (Socket socket = server.accept()) {
                    socket.getOutputStream().write("welcome\n".getBytes(StandardCharsets.UTF_8));
                    // Reads the client's one line, then closing the socket ends the chat.
                    new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine();
                } catch (Exception closed) {
                    // the test ends
                }
            });
            peer.setDaemon(true);
            peer.start();
            // The client's typed input: one line, then end of stream.
            System.setIn(new ByteArrayInputStream("hi\n".getBytes(StandardCharsets.UTF_8)));
            // the server closes without "bye": the client leaves its loop
            ChatClient.main(new String[0]);
        } finally {
            System.setIn(in);
        }
    }
}
