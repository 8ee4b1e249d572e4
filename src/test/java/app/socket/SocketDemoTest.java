package app.socket;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * The provisioning console pair, pointed at this machine by the iot.host setting: the client sends the Wi-Fi
 * line to the one-shot server and prints its answer.
 */
public class SocketDemoTest {

    @Test
    public void clientGetsServerAnswerOnThisMachine() throws Exception {
        System.setProperty("iot.host", "127.0.0.1");
        // bound here, so the client finds it listening; run() serves as main() would
        Thread server = new SocketDemo.SocketServer(SocketDemo.SocketServer.PORT);
        server.setDaemon(true);
        server.start();

        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            SocketDemo.SocketClient.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        String text = printed.toString("UTF-8");
        assertTrue(text, text.contains("连接到主机：127.0.0.1"));
        assertTrue(text, text.contains("服务器响应： 谢谢连接我：") && text.contains("Goodbye!"));
    }
}
