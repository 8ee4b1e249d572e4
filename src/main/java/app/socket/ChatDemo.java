/*
 * Groups two independent console programs. ChatServer listens on port 8801 and starts one
 * ClientHandler thread per accepted connection; each handler prints every UTF-8 line it receives
 * until the peer closes. ConsoleSender connects to port 6666 on the host named by the iot.host
 * system property and writes typed lines without reading any replies.
 */
package app.socket;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

public class ChatDemo {
    public static class ChatServer {
        public static void main(String[] args) {
            try {
                ServerSocket serverSocket = new ServerSocket(8801);
                System.out.println("服务器运行中...");
                // Each connection gets its own thread, so an idle client does not hold up the next
                // accept. An IOException from binding or from accept ends main.
                while (true) {
                    Socket socket = serverSocket.accept();
                    System.out.println("connected from :" + socket.getRemoteSocketAddress());
                    Thread t = new ClientHandler(socket);
                    t.start();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        public static class ClientHandler extends Thread {
            public Socket socket;

            public ClientHandler(Socket socket) {
                this.socket = socket;
            }

            /**
             * The buffered reader splits the input on \n, \r or \r\n and strips the terminator
             * before each line is printed.
             */
            private void readMessages(InputStream inputStream, OutputStream outputStream) throws IOException {
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, StandardCharsets.UTF_8));
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
                // The loop ends at end of stream, when the client closes; the writer is never used.
                for (; ; ) {
                    String s = reader.readLine();
                    if (s == null) {
                        return;
                    }
                    System.out.println("收到：" + s);
                }
            }

            @Override
            public void run() {
                // Thread was built without a Runnable, so super.run() does nothing here. Any
                // exception, such as an IOException from a dropped connection, is printed and ends
                // only this handler's thread.
                super.run();
                try {
                    readMessages(socket.getInputStream(), socket.getOutputStream());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static class ConsoleSender {
        public static void main(String[] args) {
            Socket socket = null;
            try {
                // The host comes from the iot.host system property, with a built-in default. The
                // finally block closes the socket however sendLoop exits.
                socket = new Socket(System.getProperty("iot.host", "192.168.2.54"), 6666);
                InputStream inputStream = socket.getInputStream();
                OutputStream outputStream = socket.getOutputStream();
                sendLoop(inputStream, outputStream);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }

        /**
         * Loops forever, writing each console line plus a newline and flushing it at once. It
         * leaves only by an exception: an IOException when the peer is gone, or a
         * NoSuchElementException when standard input ends. That second exception is not caught,
         * but the caller's finally block still closes the socket.
         */
        private static void sendLoop(InputStream inputStream, OutputStream outputStream) throws IOException {
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, StandardCharsets.UTF_8));
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
            Scanner scanner = new Scanner(System.in);
            for (; ; ) {
                System.out.println(">>>");
                String s = scanner.nextLine(); // 读取一行输入
                writer.write(s);
                writer.newLine();
                writer.flush();
            }
        }
    }
}
