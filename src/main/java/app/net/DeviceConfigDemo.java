/*
 * Opens a TCP connection to a host on port 1234 and waits three seconds. If the connection is up
 * by then, it sends one configuration line and prints whether the write succeeded. The anonymous
 * callbacks only print connection events; the connect and receive work runs on threads the client
 * starts.
 */
package app.net;

public class DeviceConfigDemo {


    public static void sleepThreeSeconds() {
        try {
            Thread.sleep(3000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public static void main(String[] args) {
        TcpClient tcpClient = new TcpClient() {
            @Override
            public void onConnected(SocketTransceiver transceiver) {
                System.out.println("Client1 Connect");
            }

            @Override
            public void onConnectFailed() {
                System.out.println("Client1 Connect Failed");
            }

            @Override
            public void onDisconnected(SocketTransceiver st) {
                System.out.println("Client1 Disconnect");
            }

            @Override
            public void onReceive(SocketTransceiver st, String s) {
                System.out.println("Client1 Receive: " + s);
            }
        };
        // connect returns at once and opens the socket on its own thread; the iot.host system
        // property replaces the default host.
        tcpClient.connect(System.getProperty("iot.host", "192.168.4.1"), 1234);

        // The fixed wait gives the background connect time to finish. If it takes longer,
        // isConnected is still false and nothing is sent.
        sleepThreeSeconds();
        boolean sent;
        if (tcpClient.isConnected()) {
            System.out.println("haha");
            sent = tcpClient.getTransceiver().send("ssid=\"DEMO_WIFI\",password=\"YOUR_PASSWORD\",server=\"192.168.4.2\",port=1234");

            System.out.println("haha f:" + sent);
        }
    }
}
