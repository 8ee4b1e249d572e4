package netconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.ScanResult;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.midelia.iot.SocketActivity;
import com.midelia.iot.vo.MqttWifiConfigVo;
import com.midelia.iot.wifi.info.WiFiScanInfo;
import com.midelia.suianju.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import api.LocalApiServer;

/**
 * SocketActivity's device configuration: a device on 127.0.0.1 takes the pushed configuration (UDP,
 * with retries, or TCP) and the gateway is activated on the server; the config dialog is shown once.
 */
@RunWith(RobolectricTestRunner.class)
public class SocketActivityConfigTest {
    private DatagramSocket udpDevice;
    private ServerSocket tcpDevice;

    @Before
    public void setUp() {
        // Delays (retry pauses, timers, click throttling) pass at once.
        Scheduler noDelay = new Scheduler() {
            @Override
            public Worker createWorker() {
                return new Worker() {
                    volatile boolean disposed;

                    @Override
                    public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
                        // A disposed worker drops new work, so cancelled timers do not fire.
                        if (!disposed) {
                            run.run();
                        }
                        // The task has already run, so there is nothing left to cancel.
                        return Disposable.empty();
                    }

                    @Override
                    public void dispose() {
                        disposed = true;
                    }

                    @Override
                    public boolean isDisposed() {
                        return disposed;
                    }
                };
            }
        };
        // Only the computation scheduler is replaced; other schedulers keep their normal
        // behaviour.
        RxJavaPlugins.setComputationSchedulerHandler(s -> noDelay);
    }

    @After
    public void tearDown() throws Exception {
        // reset also clears error handlers that some tests install.
        RxJavaPlugins.reset();
        if (udpDevice != null) udpDevice.close();
        if (tcpDevice != null) tcpDevice.close();
    }

    private static WiFiScanInfo network(String ssid) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.capabilities = "[WPA2-PSK-CCMP][ESS]";
        WiFiScanInfo info = new WiFiScanInfo();
        info.setScanResult(result);
        return info;
    }

    private static ActivityController<SocketActivity> open(String mode, int port) {
        ActivityController<SocketActivity> controller = Robolectric.buildActivity(SocketActivity.class, intent(mode)).setup();
        SocketActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.et_ip_address)).setText("127.0.0.1");
        ((EditText) activity.findViewById(R.id.et_port)).setText(String.valueOf(port));
        ((EditText) activity.findViewById(R.id.et_ssid)).setText("HomeWiFi");
        ((EditText) activity.findViewById(R.id.et_password)).setText("secret");
        // Submit starts configuration with the fields just typed; the mode comes from the intent.
        activity.findViewById(R.id.btn_submit).performClick();
        return controller;
    }

    private static Intent intent(String mode) {
        MqttWifiConfigVo config = new MqttWifiConfigVo();
        config.setSsid("HomeWiFi");
        config.setGatewayId("G1");
        config.setServer("tcp://broker.local");
        config.setPort(1883);
        // The MQTT config gives the device port 1883 and host broker.local, which reappear in the
        // UDP command checked below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SocketActivity.class)
                .putExtra(SocketActivity.EXTRA_KEY_DATA, network("DEVICE_AP"))
                .putExtra(SocketActivity.EXTRA_KEY_SUB_DATA, network("HomeWiFi"))
                .putExtra(SocketActivity.EXTRA_KEY_SUB_DATA2, config)
                .putExtra(SocketActivity.EXTRA_KEY_MODE, mode);
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setDhcpInfo(new DhcpInfo());
        return intent;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 2000 times with 10 ms sleeps (about 20 s), idling the main looper so posted
        // UI work runs; on timeout it returns quietly and the assertions report the failure.
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A last idle runs UI work posted after the condition became true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static WifiConnectPresenter presenter(SocketActivity activity) {
        return ReflectionHelpers.getField(activity, "presenter");
    }

    private static String log(SocketActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_log)).getText().toString();
    }

    /** Answers each datagram with the given reply; counts what it got. */
    private int[] startUdpDevice(String reply, String[] received) throws Exception {
        udpDevice = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        int[] count = {0};
        Thread thread = new Thread(() -> {
            byte[] buffer = new byte[2048];
            try {
                while (true) {
                    DatagramPacket in = new DatagramPacket(buffer, buffer.length);
                    udpDevice.receive(in);
                    // Counter and last message live in arrays written on this thread and read by
                    // the test's polling.
                    count[0]++;
                    // Only the most recent datagram is kept.
                    received[0] = new String(in.getData(), 0, in.getLength(), StandardCharsets.UTF_8);
                    byte[] out = reply.getBytes(StandardCharsets.UTF_8);
                    // Replies go to each datagram's sender address.
                    udpDevice.send(new DatagramPacket(out, out.length, in.getSocketAddress()));
                }
            } catch (Exception closed) {
                // socket closed at the end of the test
            }
        });
        // Daemon, so a thread blocked in receive cannot hold the JVM; closing the socket in
        // tearDown ends the loop through the exception.
        thread.setDaemon(true);
        thread.start();
        return count;
    }

    @Test
    public void udpConfigPushesTheMqttConfigAndActivatesTheGateway() throws Exception {
        String[] received = new String[1];
        startUdpDevice("{\"gatewayMac\":\"AA:BB:CC:DD:EE:FF\"}", received);
        LocalApiServer.answer("/api/device/gateway/sendGWSetToLovo", "{\"code\":\"200\"}");
        LocalApiServer.answer("/api/device/gateway/findByGatewayId", "{\"code\":\"200\",\"data\":{\"status\":\"1\"}}");

        SocketActivity activity = open(SocketActivity.ConfigMode.UDP_CONFIG, udpDevice.getLocalPort()).get();
        WifiConnectPresenter presenter = presenter(activity);
        // Becomes true once the device's reply has given a MAC, as the asserts below check.
        waitFor(presenter::isCanActivateGateway);

        assertTrue(received[0].startsWith("{\"type\":\"SMC\",\"cmd\":\"1883,broker.local,"));
        assertTrue(received[0].contains("HomeWiFi,secret,115200"));
        assertEquals("AA:BB:CC:DD:EE:FF", presenter.getMqttConfig().getMac());
        assertTrue(log(activity).contains("AA:BB:CC:DD:EE:FF"));

        // The phone is back on the router network: the gateway is activated and reports its heartbeat.
        presenter.getCallback().setScanInfo(presenter.getSubScanInfo()).onResult(5);
        waitFor(() -> log(activity).contains("配网成功"));
        assertTrue(log(activity).contains("网关设备上报心跳，配网成功"));
        // The activation body is form-encoded; its first pair's value must be the gateway id G1
        // from the intent, e.g. "gatewayId=G1&..." gives G1.
        assertEquals("G1", LocalApiServer.last("/api/device/gateway/sendGWSetToLovo").getBody().readUtf8().split("&")[0].split("=")[1]);
    }

    @Test
    public void udpConfigRetriesThenReportsTheFailure() throws Exception {
        String[] received = new String[1];
        // This reply has no gatewayMac, so the device never yields a MAC.
        int[] count = startUdpDevice("{\"result\":\"ok\"}", received);

        SocketActivity activity = open(SocketActivity.ConfigMode.UDP_CONFIG_SIMPLE_GATEWAY, udpDevice.getLocalPort()).get();
        // With no delays, all retries arrive quickly; the count stops at 11 sends.
        waitFor(() -> count[0] >= 11);
        // The pause lets any further send arrive before the count is checked.
        Thread.sleep(300);
        assertEquals(11, count[0]);
        assertFalse(presenter(activity).isCanActivateGateway());
    }

    @Test
    public void tcpConfigSendsTheWifiAndServerLine() throws Exception {
        // Backlog 1 on loopback; the thread accepts a single connection.
        tcpDevice = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        String[] line = new String[1];
        Thread thread = new Thread(() -> {
            try (Socket socket = tcpDevice.accept()) {
                // Reads one line: the configuration the activity writes to the device.
                line[0] = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine();
                OutputStream out = socket.getOutputStream();
                out.write("{\"mac\":\"11:22:33:44:55:66\"}\n".getBytes(StandardCharsets.UTF_8));
                out.flush();
                // Holds the socket open briefly after replying so the activity can read the reply
                // before the device closes it.
                Thread.sleep(200);
            } catch (Exception ignored) {
                // closed
            }
        });
        thread.setDaemon(true);
        thread.start();

        SocketActivity activity = open(SocketActivity.ConfigMode.TCP_CONFIG, tcpDevice.getLocalPort()).get();
        waitFor(() -> log(activity).contains("11:22:33:44:55:66"));
        // Host and port in the sent line differ from the intent's MQTT config.
        assertEquals("{\"wifi\":{\"ssid\":\"HomeWiFi\",\"password\":\"secret\"},\"host\":\"203.0.113.10\",\"port\":7772}", line[0]);
        // the exchange ends when the device closes the socket
        waitFor(() -> presenter(activity).isCanRegister());
        assertTrue(presenter(activity).isCanRegister());
    }

    @Test
    public void showingTheConfigAgainKeepsTheOneDialog() throws Exception {
        RxJavaPlugins.reset(); // the dialog polls the gateway every 10 s: no delays that pass at once
        LocalApiServer.answer("/api/device/gateway/findByGatewayId", "{\"code\":\"200\",\"data\":{\"status\":\"0\"}}");
        ActivityController<SocketActivity> screen = Robolectric.buildActivity(SocketActivity.class,
                intent(SocketActivity.ConfigMode.UDP_CONFIG)).setup();
        MqttWifiConfigVo config = new MqttWifiConfigVo();
        config.setGatewayId("G1");
        // Counted before showing the dialog so the wait below sees its first poll.
        int requests = LocalApiServer.REQUESTS.size();
        screen.get().showMqttConfig(config);
        shadowOf(Looper.getMainLooper()).idle();
        screen.get().showMqttConfig(config);
        shadowOf(Looper.getMainLooper()).idle();
        // After two shows with the same config, the dialog found under this tag is visible.
        assertTrue(screen.get().getSupportFragmentManager().findFragmentByTag("/module_iot/fragment/dialog/modify_gateway").isVisible());
        waitFor(() -> LocalApiServer.REQUESTS.size() > requests); // its first poll is answered before the screen closes
        screen.pause().stop().destroy();
    }

    @Test
    public void socketReplyWithoutAMacOrWithNoneLeavesRegisterOff() throws Exception {
        tcpDevice = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(() -> {
            try {
                // The first connection gets a reply with an empty gatewayMac, the second gets no
                // reply before closing.
                for (String reply : new String[]{"{\"gatewayMac\":\"\"}\n", ""}) {
                    try (Socket socket = tcpDevice.accept()) {
                        new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine();
                        socket.getOutputStream().write(reply.getBytes(StandardCharsets.UTF_8));
                    }
                }
            } catch (Exception ignored) {
                // closed
            }
        });
        thread.setDaemon(true);
        thread.start();
        List<Throwable> undelivered = new CopyOnWriteArrayList<>();
        // Errors RxJava cannot deliver go here; an empty list at the end means neither reply
        // raised one.
        RxJavaPlugins.setErrorHandler(undelivered::add);
        SocketActivity activity = Robolectric.buildActivity(SocketActivity.class, intent(SocketActivity.ConfigMode.TCP_CONFIG)).setup().get();
        for (int i = 0; i < 2; i++) {
            // Each round builds its own presenter and sets canRegister first, so the wait sees it
            // turn false for that reply.
            SocketWifiConnectPresenter presenter = new SocketWifiConnectPresenter(activity, activity.getIntent());
            presenter.setCanRegister(true);
            presenter.connect("HomeWiFi", "secret", "127.0.0.1", String.valueOf(tcpDevice.getLocalPort()));
            waitFor(() -> !presenter.isCanRegister());
            assertFalse(presenter.isCanRegister());
        }
        // Gives late errors time to reach the handler before the check.
        Thread.sleep(100);
        assertEquals(Collections.emptyList(), undelivered);
    }

    @Test
    public void failedStatusQueryAfterActivationClearsRegisterOnly() throws Exception {
        startUdpDevice("{\"gatewayMac\":\"AA:BB:CC:DD:EE:FF\"}", new String[1]);
        LocalApiServer.answer("/api/device/gateway/sendGWSetToLovo", "{\"code\":\"200\"}");
        // The status query after activation fails with code 500.
        LocalApiServer.answer("/api/device/gateway/findByGatewayId", "{\"code\":\"500\"}");
        List<Throwable> undelivered = new CopyOnWriteArrayList<>();
        RxJavaPlugins.setErrorHandler(undelivered::add);
        WifiConnectPresenter presenter = presenter(open(SocketActivity.ConfigMode.UDP_CONFIG, udpDevice.getLocalPort()).get());
        waitFor(presenter::isCanActivateGateway);
        int queries = LocalApiServer.REQUESTS.size();

        presenter.getCallback().setScanInfo(presenter.getSubScanInfo()).onResult(5);
        // Only requests after the activation point count; both the status query and the cleared
        // flag are required.
        waitFor(() -> LocalApiServer.REQUESTS.stream().skip(queries).anyMatch(r -> r.getPath().startsWith("/api/device/gateway/findByGatewayId"))
                && !presenter.isCanRegister());
        assertFalse(presenter.isCanRegister());
        assertEquals(Collections.emptyList(), undelivered);
    }

    @Test
    public void refusedActivationQueriesNothingAndLeavesRegisterOff() throws Exception {
        startUdpDevice("{\"gatewayMac\":\"AA:BB:CC:DD:EE:FF\"}", new String[1]);
        LocalApiServer.answer("/api/device/gateway/sendGWSetToLovo", "{\"code\":\"500\",\"desc\":\"refused\"}");
        WifiConnectPresenter presenter = presenter(open(SocketActivity.ConfigMode.UDP_CONFIG, udpDevice.getLocalPort()).get());
        waitFor(presenter::isCanActivateGateway);
        int queries = LocalApiServer.REQUESTS.size();

        presenter.getCallback().setScanInfo(presenter.getSubScanInfo()).onResult(5);
        // Waits for the refused activation request, then pauses half a second for any follow-up
        // query, which must not appear.
        waitFor(() -> LocalApiServer.REQUESTS.stream().skip(queries).anyMatch(r -> r.getPath().startsWith("/api/device/gateway/sendGWSetToLovo")));
        Thread.sleep(500);
        assertFalse(presenter.isCanRegister());
        assertFalse(LocalApiServer.REQUESTS.stream().skip(queries).anyMatch(r -> r.getPath().startsWith("/api/device/gateway/findByGatewayId")));
    }
}
