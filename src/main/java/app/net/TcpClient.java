/*
 * Connects to a host on a background thread. It adapts a SocketTransceiver's address-based
 * callbacks into its own callbacks, which pass the transceiver instead. connect stores host and
 * port and starts run. run opens the socket, starts the transceiver's reader, sets connected and
 * calls onConnected; any exception there leads to onConnectFailed. connected is cleared when the
 * transceiver reports a disconnect, and getTransceiver returns null while it is false.
 */
package app.net;

import java.net.InetAddress;
import java.net.Socket;

public abstract class TcpClient implements Runnable {
    private String host;
    private int port;
    private SocketTransceiver transceiver;
    private boolean connected = false;

    public abstract void onConnected(SocketTransceiver transceiver);

    public abstract void onConnectFailed();

    public abstract void onDisconnected(SocketTransceiver transceiver);

    public abstract void onReceive(SocketTransceiver transceiver, String event);

    public void connect(String host, int port) {
        this.host = host;
        this.port = port;
        new Thread(this).start();
    }

    public void disconnect() {
        if (transceiver != null) {
            // stop only ends the reader loop; connected is cleared later, when the transceiver
            // calls onDisconnected.
            transceiver.stop();
            transceiver = null;
        }
    }

    public SocketTransceiver getTransceiver() {
        return isConnected() ? transceiver : null;
    }

    public boolean isConnected() {
        return connected;
    }

    @Override
    public void run() {
        try {
            // The Socket constructor blocks until the connection is made or throws, which ends in
            // onConnectFailed.
            Socket socket = new Socket(host, port);
            transceiver = new SocketTransceiver(socket) {
                @Override
                public void onDisconnected(InetAddress address) {
                    connected = false;
                    TcpClient.this.onDisconnected(this);
                }

                @Override
                public void onReceive(InetAddress address, String event) {
                    TcpClient.this.onReceive(this, event);
                }
            };
            transceiver.start();
            // The reader thread is already started here, so onReceive can arrive before
            // onConnected.
            connected = true;
            onConnected(transceiver);
        } catch (Exception e) {
            e.printStackTrace();
            onConnectFailed();
        }
    }


}
