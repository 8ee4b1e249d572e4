/*
 * Runs a line-based console chat client over TCP to localhost port 6666. It prints the server's
 * first line as a greeting. It then alternates between sending one typed line and printing one
 * reply line, until the reply is "bye" or the server closes the connection.
 */
package app.socket;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

public class ChatClient {
    public static void main(String[] args) throws IOException {
        // 连接指定服务器和端口:
        Socket socket = new Socket("localhost", 6666);
        // Closing a socket's stream also closes the socket, so try-with-resources here closes the
        // socket without a separate call. The output stream is closed first, then the input.
        try (InputStream input = socket.getInputStream()) {
            try (OutputStream output = socket.getOutputStream()) {
                chat(input, output);
            }
        }
        System.out.println("disconnected.");
    }

    private static void chat(InputStream input, OutputStream output) throws IOException {
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(output, StandardCharsets.UTF_8));
        BufferedReader reader = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8));
        Scanner scanner = new Scanner(System.in);
        // 读取服务器欢迎信息:
        System.out.println("[server] " + reader.readLine());
        for (; ; ) {
            System.out.print(">>> "); // 打印提示
            String s = scanner.nextLine(); // 读取一行输入
            writer.write(s);
            writer.newLine();
            // The flush must come before waiting for the reply. Otherwise the line stays in the
            // writer's buffer and both sides block on readLine.
            writer.flush();
            // 读取一行响应:
            String resp = reader.readLine();
            System.out.println("<<< " + resp);
            // readLine returns null when the server closes the connection, which also ends the
            // loop.
            if (resp == null || resp.equals("bye")) {
                break;
            }
        }
    }
}
