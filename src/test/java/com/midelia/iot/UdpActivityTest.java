/*
 * Starts the UDP responder on a port chosen for the test and checks its reply to one SMC
 * configuration datagram. The port is found by binding a free socket and releasing it. It reaches
 * the activity through the iot.udp.port system property, which must be set before PORT takes its
 * value.
 */
package com.midelia.iot;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.midelia.suianju.R;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The gateway stand-in answers a config datagram on its port (moved by the iot.udp.port setting).
 */
@RunWith(RobolectricTestRunner.class)
public class UdpActivityTest {

    @Test
    public void answersAsGatewayUntilStopped() throws Exception {
        int port;
        // Binding port 0 and closing at once gives a port that is free only for the moment.
        try (DatagramSocket free = new DatagramSocket(0)) {
            port = free.getLocalPort();
        }
        System.setProperty("iot.udp.port", String.valueOf(port));
        UdpActivity activity = Robolectric.buildActivity(UdpActivity.class).setup().get();
        // Confirms that PORT took the value of the property.
        assertEquals(port, UdpActivity.PORT);
        activity.findViewById(R.id.udp_service_start).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        try (DatagramSocket device = new DatagramSocket()) {
            // Each receive waits 500 ms, so after 21 tries the loop gives up after about 10.5
            // seconds.
            device.setSoTimeout(500);
            byte[] command = "{\"type\":\"SMC\",\"cmd\":\"1883,host,u,p,c,w,wm,60,QOS1,t,QOS1,s,STA,Home,pw,115200\"}"
                    .getBytes(StandardCharsets.UTF_8);
            // At most 255 bytes can be read; a longer datagram would be cut off to fit the buffer.
            byte[] reply = new byte[255];
            DatagramPacket answer = new DatagramPacket(reply, reply.length);
            // the server binds on an io thread: resend until it answers
            for (int i = 0; ; i++) {
                // The same command is sent again on each pass until a reply arrives.
                device.send(new DatagramPacket(command, command.length, InetAddress.getLoopbackAddress(), port));
                try {
                    device.receive(answer);
                    break;
                } catch (java.net.SocketTimeoutException notYet) {
                    // On the 21st timeout (i runs from 0 to 20), the last timeout is rethrown and
                    // fails the test.
                    if (i == 20) {
                        throw notYet;
                    }
                }
            }
            // answer.getLength gives the size received, so only that many bytes of the buffer are
            // decoded.
            assertEquals("{\"result\":\"ok\",\"mode\":\"STA\",\"mac\":\"a1:aa:01:01:12:03\"}",
                    new String(reply, 0, answer.getLength(), StandardCharsets.UTF_8));
        }
        activity.findViewById(R.id.udp_service_stop).performClick();
    }
}
