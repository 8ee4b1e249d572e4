/*
 * Wraps one connected socket and runs a reader thread that exchanges strings written with
 * DataOutputStream.writeUTF and read with readUTF. Each received string goes to onReceive. start
 * launches run on a new thread, which opens both streams and reads until a read fails or running
 * is cleared. It then closes the streams and socket and calls onDisconnected. send writes on the
 * caller's thread and returns false until run has created the output stream.
 */
package app.net;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

public abstract class SocketTransceiver implements Runnable {

    public Socket socket;

    public DataInputStream input;

    public DataOutputStream output;

    private boolean running;

    public InetAddress address;

    public abstract void onReceive(InetAddress address, String event);

    public abstract void onDisconnected(InetAddress address);

    public SocketTransceiver(Socket socket) {
        this.socket = socket;
        this.address = socket.getInetAddress();
    }

    public InetAddress getAddress() {
        return address;
    }

    public boolean send(String event) {
        if (output != null) {
            try {
                // writeUTF prefixes a two-byte length, so a string whose encoded form exceeds
                // 65535 bytes throws and send returns false.
                output.writeUTF(event);
                output.flush();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public void start() {
        running = true;
        new Thread(this).start();
    }

    public void stop() {
        running = false;
        try {
            // Shutting down input makes the blocked readUTF in run fail, which ends the loop and
            // leads to cleanup and onDisconnected on the reader thread.
            socket.shutdownInput();
            input.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        try {
            input = new DataInputStream(socket.getInputStream());
            output = new DataOutputStream(socket.getOutputStream());
        } catch (IOException e) {
            e.printStackTrace();
            // With no streams, clearing running skips the loop; the thread goes straight to
            // cleanup and still reports the disconnect.
            running = false;
        }
        while (running) {
            try {
                String event = input.readUTF();
                onReceive(address, event);
            } catch (IOException e) {
                // Any read failure ends the loop, including end of stream when the peer closes.
                running = false;
            }
        }
        try {
            if (input != null) {
                input.close();
            }
            if (output != null) {
                output.close();
            }
            socket.close();
            // Once output is null, later send calls return false.
            input = null;
            output = null;
            socket = null;
        } catch (IOException e) {
            e.printStackTrace();
        }
        onDisconnected(address);
    }
}
