/*
 * A pair of command-line demos that exchange one length-prefixed UTF string each way over TCP. The
 * server accepts connections in a loop, prints what it receives, replies with its local address
 * and closes each connection. It stops the first time accept waits ten seconds with no client, or
 * on any I/O error. The client connects to the host from the iot.host system property or a
 * built-in default, sends a configuration line, waits, and prints the server's single reply.
 */
package app.socket;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class SocketDemo {
    public static class SocketServer extends Thread {

        public static final int PORT = 1234;
        /**
         * Read once at class load from the iot.host system property, falling back to a fixed
         * default address.
         */
        public static final String HOST = System.getProperty("iot.host", "192.168.4.1");
        private ServerSocket serverSocket;

        public SocketServer(int port) throws IOException {
            serverSocket = new ServerSocket(port);
            // accept() gives up after 10000 ms, and that timeout ends the serving loop below.
            serverSocket.setSoTimeout(10000);
        }

        //启动服务器
        public static void main(String[] args) {
            try {
                Thread t = new SocketServer(PORT);
                // Calling run() directly executes the loop on the main thread, so main returns
                // only after the server stops.
                t.run();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        @Override
        public void run() {
            while (true) {
                try {
                    System.out.println("等待远程连接，端口号为：" + serverSocket.getLocalPort() + "...");
                    Socket server = serverSocket.accept();

                    System.out.println("远程主机地址：" + server.getRemoteSocketAddress());

                    DataInputStream in = new DataInputStream(server.getInputStream());
                    // readUTF expects the two-byte length prefix that writeUTF produces, so the
                    // peer must write in that format.
                    System.out.println(in.readUTF());


                    DataOutputStream out = new DataOutputStream(server.getOutputStream());
                    out.writeUTF("谢谢连接我：" + server.getLocalSocketAddress() + "\nGoodbye!");
                    // Each connection is closed after one exchange, so every client gets exactly
                    // one reply.
                    server.close();

                } catch (SocketTimeoutException s) {
                    System.out.println("Socket timed out!");
                    break;
                } catch (IOException e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
    }


    public static class SocketClient {

        //启动客户端
        //这里客户端需要指定服务器的IP和端口
        public static void main(String[] args) {

            String serverName = SocketServer.HOST;
            int port = SocketServer.PORT;
            try {
                System.out.println("连接到主机：" + serverName + " ，端口号：" + port);
                Socket client = new Socket(serverName, port);
                System.out.println("远程主机地址：" + client.getRemoteSocketAddress());
                OutputStream outToServer = client.getOutputStream();
                DataOutputStream out = new DataOutputStream(outToServer);
                // The whole configuration goes out as one writeUTF record, matching the single
                // readUTF on the server side.
                out.writeUTF("ssid=\"AP_2.4G_A2\",password=\"<WIFI_PASSWORD>\",server=\"192.168.4.2\"port=1234");
                out.flush();
                // Pauses two seconds before reading, although readUTF would block until the reply
                // arrives anyway.
                Thread.sleep(2000);
                System.out.println("服务器响应： start");
                InputStream inFromServer = client.getInputStream();
                DataInputStream in = new DataInputStream(inFromServer);
                System.out.println("服务器响应： " + in.readUTF());
                client.close();
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("e：" + e.getLocalizedMessage());

            }
        }
    }


}
