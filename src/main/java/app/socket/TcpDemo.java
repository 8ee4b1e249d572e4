/*
 * Pairs a one-shot echo server with an interactive client; both use the shared HOST, PORT and '#'
 * terminator. For each connection, the server reads bytes up to '#' or end of stream. It replies
 * with "Hello world " plus that text plus '#', then closes the socket. The client opens a new
 * connection for each console line and prints the reply between two timestamps.
 */
package app.socket;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Scanner;

public class TcpDemo {

    /**
     * echo 服务端：读取客户端发送的数据直到 '#'，加上 "Hello world " 前缀和 '#' 结尾后返回给客户端，然后关闭该连接
     */
    public static class EchoServer {
        public final static String HOST = "127.0.0.1";
        public final static int PORT = 10101;
        public final static char TERMINATOR = '#';

        public static void main(String[] args) {
            EchoServer server = new EchoServer();
            server.serve(HOST, PORT);
        }

        /**
         * @param serverIP   服务器的IP地址
         * @param serverPort 服务监听的端口
         * @description 启动服务，逐个接受客户端连接并响应处理；单个连接出错时打印异常并继续监听。
         */
        private void serve(String serverIP, int serverPort) {
            try {
                InetAddress listenaddr = InetAddress.getByName(serverIP);
                ServerSocket servsock = null;
                try {
                    // The backlog of 10 bounds how many connections can wait in the queue while
                    // the single loop serves one client at a time. Binding to the resolved HOST
                    // address limits the server to connections made to that address.
                    servsock = new ServerSocket(serverPort, 10, listenaddr);
                    while (true) {
                        StringBuilder buf = new StringBuilder();
                        try (Socket socket = servsock.accept()) {
                            InputStream inputStream = socket.getInputStream();
                            for (; ; ) {
                                // Each byte is cast straight to a char. For example, the input
                                // "abc#" gives "abc", and the reply is "Hello world abc#".
                                int c = inputStream.read();
                                if (c == EchoServer.TERMINATOR || c == -1) {
                                    break;
                                }
                                buf.append((char) c);
                            }
                            String reply = "Hello world " + buf.toString() + EchoServer.TERMINATOR;
                            socket.getOutputStream().write(reply.getBytes());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } finally {
                    if (servsock != null) {
                        servsock.close();
                    }
                }
            } catch (UnknownHostException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public static class TimedClient {
        public static void main(String[] args) {
            TimedClient client = new TimedClient();
            // The pattern hh-MM-ss prints the 12-hour hour, then the month, then the seconds. For
            // example, 3:07:09 PM in May shows as 03-05-09.
            SimpleDateFormat formatter = new SimpleDateFormat("hh-MM-ss");
            Scanner scanner = new Scanner(System.in);
            for (; ; ) {
                String s = scanner.nextLine();
                System.out.println("send time : " + formatter.format(new Date()));
                System.out.println(client.sendMessage(EchoServer.HOST, EchoServer.PORT, s));
                System.out.println("receive time : " + formatter.format(new Date()));
            }
        }

        private String sendMessage(String ip, int port, String msg) {
            StringBuilder sb = new StringBuilder();
            // The appended '#' tells the server where the message ends. A '#' inside the typed
            // line cuts the message at that point.
            msg = msg + EchoServer.TERMINATOR;
            try (Socket socket = new Socket(ip, port)) {
                socket.getOutputStream().write(msg.getBytes());
                InputStream inputStream = socket.getInputStream();
                for (; ; ) {
                    int c = inputStream.read();
                    if (c == EchoServer.TERMINATOR || c == -1) {
                        break;
                    }
                    sb.append((char) c);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // On any connection or I/O error, the stack trace is printed and the text read so far
            // is returned, which may be empty.
            return sb.toString();
        }
    }
}
