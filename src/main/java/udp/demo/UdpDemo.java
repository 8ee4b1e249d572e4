/*
 * Three standalone UDP programs, each with its own main. UdpEchoServer listens on port 6666 and
 * answers every datagram with a fixed JSON reply. UdpLoggingServer listens on the port from system
 * property iot.udp.port, default 888, prints the sender and payload, then replies with fixed JSON.
 * UdpClient sends one message to the local host on that port, waits for one reply and prints it.
 * Both servers loop forever.
 */
package udp.demo;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/***
 *  UDP
 *  1. DatagramPacket 数据包
 *  2. DatagramSocket 客户机或服务器套接。两者都是面向无连接的。两者之间的通信是通过交换数据包进行的。每个数据包都是独立传送的。
 */
public class UdpDemo {

    /**
     * 服务器端,UDP Server Demo
     */
    public static class UdpEchoServer {
        private static final int BUFFER_SIZE = 255;

        public static void main(String[] args) throws IOException {
            DatagramSocket socket = new DatagramSocket(6666);
            while (true) {
                // A new 1024-byte buffer is used on each pass; longer datagrams are cut to this
                // size.
                byte[] recvByte = new byte[1024];
                DatagramPacket recvPacket = new DatagramPacket(recvByte, recvByte.length);
                socket.receive(recvPacket);
                String recvStr = new String(recvPacket.getData(), recvPacket.getOffset(), recvPacket.getLength(), StandardCharsets.UTF_8);
                // Reusing the received packet keeps the sender's address and port as the
                // destination. setData also sets the length to that of the reply.
                recvPacket.setData("{\"result\":\"ok\",\"mode\":\"STA\",\"mac\":\"a1:aa:11:2d\"}".getBytes(StandardCharsets.UTF_8));
                socket.send(recvPacket);
            }
        }
    }

    /***
     * UDP 服务器
     */
    public static class UdpLoggingServer {
        private static final int BUFFER_SIZE = 255;

        public static void main(String[] args) throws IOException {
            // Integer.getInteger reads a JVM system property, for example -Diot.udp.port=9000. It
            // returns 888 when the property is absent or not a number.
            DatagramSocket datagramSocket = new DatagramSocket(Integer.getInteger("iot.udp.port", 888));
            byte[] buffer = new byte[BUFFER_SIZE];
            // This packet object is reused on every pass. A datagram longer than 255 bytes is cut
            // to 255.
            DatagramPacket packet = new DatagramPacket(buffer, BUFFER_SIZE);
            while (true) {
                // The reply below replaced the payload: receive into the full buffer again.
                packet.setData(buffer);
                datagramSocket.receive(packet);
                // Only the bytes actually received are copied, from offset to offset plus length,
                // so stale bytes in the buffer are left out.
                byte[] bytes = Arrays.copyOfRange(packet.getData(), packet.getOffset(), packet.getOffset() + packet.getLength());
                System.out.println("Handing at client "
                        + packet.getAddress().getHostName()
                        + " ip " + packet.getAddress().getHostAddress());
                System.out.println("Server Receive Data:"
                        + new String(bytes));
                byte[] sendData = "{\"result\":\"ok\",\"mode\":\"STA\",\"mac\":\"a1:aa:01:01:12:03\"}".getBytes();
                // The packet's buffer is the reply array until the next pass sets it back.
                packet.setData(sendData);
                System.out.println("Server send Data:"
                        + new String(sendData));
                // The reply goes to the address and port filled in by the last receive.
                datagramSocket.send(packet);
            }


        }
    }


    /***
     * UDP Client
     */
    public static class UdpClient {
        private static final int BUFFER_SIZE = 255;

        public static void main(String[] args) throws IOException {
            String message = "connect test successfully!!!";
            byte[] bytes = message.getBytes();
            DatagramSocket udpClient = new DatagramSocket();

            InetAddress address = InetAddress.getLocalHost();

            // The port must match the logging server's; both read the same property with the same
            // default.
            InetSocketAddress inetSocketAddress = new InetSocketAddress(address, Integer.getInteger("iot.udp.port", 888));

            DatagramPacket udpRequest = new DatagramPacket(bytes, bytes.length, inetSocketAddress);
            udpClient.send(udpRequest);

            byte[] udpReply = new byte[1024];
            DatagramPacket udpReplyPack
                    = new DatagramPacket(udpReply, udpReply.length);
            // This blocks with no timeout until a datagram arrives. If the server never replies,
            // the client waits forever.
            udpClient.receive(udpReplyPack);
            String resp = new String(udpReplyPack.getData(), udpReplyPack.getOffset(), udpReplyPack.getLength());
            System.out.println("resp:" + resp);


            // The socket was never connected, so disconnect has no effect; close releases the
            // port.
            udpClient.disconnect();
            udpClient.close();
        }
    }

}
