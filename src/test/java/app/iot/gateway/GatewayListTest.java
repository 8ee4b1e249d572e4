/*
 * Runs GatewayListActivity against LocalApiServer with one gateway saved in GatewayStore, opening
 * the modify dialog from its row. The first test checks the status query, the activate form,
 * repeated command sends with one toast per reply, and enable-register. The second test swaps the
 * computation scheduler for a TestScheduler so that timed sends and the status polling advance
 * only by hand. It shows that a refused reply is toasted with its desc and that the dialog keeps
 * working. REQUESTS is cleared before each test so counts cover one test, and Rx plugins are reset
 * after each.
 */
package app.iot.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.midelia.iot.GatewayListActivity;
import com.midelia.iot.vo.MqttWifiConfigVo;
import com.midelia.suianju.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;

import api.LocalApiServer;
import okhttp3.mockwebserver.RecordedRequest;
import store.GatewayStore;

/**
 * The gateway list shows the gateways configured on this phone; its modify dialog shows the online
 * status and activates, commands and opens register mode on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class GatewayListTest {

    /**
     * Same polling loop as elsewhere: up to 2000 checks 10 ms apart, with a final idle of the main
     * looper.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() {
        // REQUESTS is static and shared by every test using the server; clearing it makes count()
        // per-test.
        LocalApiServer.REQUESTS.clear();
    }

    @After
    public void tearDown() {
        // Undoes the scheduler handler the second test installs, so later tests get the real
        // computation scheduler.
        RxJavaPlugins.reset();
    }

    /**
     * Prefix match, because a recorded path may carry a query string.
     */
    private static long count(String path) {
        return LocalApiServer.REQUESTS.stream().filter(r -> r.getPath().startsWith(path)).count();
    }

    /** The gateway list with the gateway G1 (mac AA:BB) saved on this phone; its row opens the modify dialog. */
    private static View openDialog(ActivityController<GatewayListActivity> screen) throws InterruptedException {
        MqttWifiConfigVo gateway = new MqttWifiConfigVo();
        gateway.setMac("AA:BB");
        gateway.setGatewayId("G1");
        // The list screen reads this saved gateway when it is set up.
        GatewayStore.save("HomeWiFi", gateway);
        Fragment list = screen.setup().get().getSupportFragmentManager().findFragmentByTag("/module_iot/fragment/gateway_list");
        RecyclerView rows = list.getView().findViewById(R.id.recycler_view);
        waitFor(() -> rows.getChildCount() == 1);
        // The row shows mac and gatewayId on two lines, e.g. "mac:AA:BB \ngatewayId:G1".
        assertEquals("mac:AA:BB \ngatewayId:G1", ((TextView) rows.getChildAt(0).findViewById(R.id.totalInfo)).getText().toString());

        // The row's R.id.delete view opens the modify dialog.
        rows.getChildAt(0).findViewById(R.id.delete).performClick();
        waitFor(() -> list.getChildFragmentManager().findFragmentByTag("/module_iot/fragment/dialog/modify_gateway") != null);
        return list.getChildFragmentManager().findFragmentByTag("/module_iot/fragment/dialog/modify_gateway").getView();
    }

    @Test
    public void gatewayRowOpensTheModifyDialogThatTalksToTheServer() throws Exception {
        LocalApiServer.answer("/api/device/gateway/findByGatewayId", "{\"code\":\"200\",\"data\":{\"status\":\"0\"}}");
        LocalApiServer.answer("/api/device/gateway/activateGateway", "{\"code\":\"200\"}");
        // replies slower than the 500 ms between sends
        LocalApiServer.answer("/api/device/gateway/sendCmdToLovo", "{\"code\":\"200\"}", 800);
        LocalApiServer.answer("/api/device/gateway/enableRegister", "{\"code\":\"200\"}");
        ActivityController<GatewayListActivity> screen = Robolectric.buildActivity(GatewayListActivity.class);
        View dialog = openDialog(screen);
        TextView status = dialog.findViewById(R.id.totalStatus);
        waitFor(() -> count("/api/device/gateway/findByGatewayId") > 0);
        // Status "0" is shown as online.
        assertEquals("网关id：G1,状态：在线", status.getText().toString());

        ((EditText) dialog.findViewById(R.id.mac)).setText("11:22");
        dialog.findViewById(R.id.save).performClick();
        waitFor(() -> count("/api/device/gateway/activateGateway") == 1);
        RecordedRequest activate = LocalApiServer.last("/api/device/gateway/activateGateway");
        // clientId comes from the saved mac AA:BB, gatewayMac from the edited field 11:22, each
        // colon URL-encoded as %3A; startsWith allows further parameters.
        assertTrue(activate.getBody().readUtf8().startsWith("clientId=AA%3ABB&gatewayId=G1&gatewayMac=11%3A22"));
        waitFor(() -> "成功激活网关！".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) dialog.findViewById(R.id.gatewayId)).setText("ON");
        ((EditText) dialog.findViewById(R.id.count)).setText("3");
        // Baseline count, so the wait below needs three new toasts, one per send.
        int toasts = ShadowToast.shownToastCount();
        dialog.findViewById(R.id.send_control).performClick();
        waitFor(() -> ShadowToast.shownToastCount() == toasts + 3);
        assertEquals(3, count("/api/device/gateway/sendCmdToLovo"));
        // The text typed into the gatewayId field goes out as cmd, while gatewayId stays G1 from
        // the saved gateway.
        assertTrue(LocalApiServer.last("/api/device/gateway/sendCmdToLovo").getBody().readUtf8().startsWith("cmd=ON&gatewayId=G1"));

        dialog.findViewById(R.id.enable_register).performClick();
        waitFor(() -> count("/api/device/gateway/enableRegister") == 1);
        // custGlobalId is 123 here, though this test never supplies it.
        assertTrue(LocalApiServer.last("/api/device/gateway/enableRegister").getBody().readUtf8().startsWith("custGlobalId=123&gatewayId=G1"));
        waitFor(() -> "开启注册模式，请长按设备或上电设备进行注册！！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("开启注册模式，请长按设备或上电设备进行注册！！", ShadowToast.getTextOfLatestToast());
        // closing the screen ends the dialog's 10 s status polling, which would otherwise go on into later tests
        screen.pause().stop().destroy();
    }

    @Test
    public void refusedRepliesAreShownAndTheDialogGoesOn() throws Exception {
        TestScheduler clock = new TestScheduler();
        // Installed before the screen is built, so the dialog's timers run on the test clock.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        LocalApiServer.answer("/api/device/gateway/findByGatewayId", "{\"code\":\"500\"}");
        LocalApiServer.answer("/api/device/gateway/activateGateway", "{\"code\":\"403\",\"desc\":\"拒绝\"}");
        LocalApiServer.answer("/api/device/gateway/enableRegister", "{\"code\":\"403\",\"desc\":\"拒绝\"}");
        LocalApiServer.answer("/api/device/gateway/sendCmdToLovo", "{\"code\":\"403\",\"desc\":\"拒绝\"}");
        ActivityController<GatewayListActivity> screen = Robolectric.buildActivity(GatewayListActivity.class);
        View dialog = openDialog(screen);
        // Runs work due at time zero, such as the first status query.
        clock.triggerActions();
        waitFor(() -> count("/api/device/gateway/findByGatewayId") == 1);

        // each button shows the refusal and still works
        for (int button : new int[]{R.id.save, R.id.save, R.id.enable_register, R.id.enable_register, R.id.send_control, R.id.send_control}) {
            // Cleared so that the latest toast belongs to this press.
            ShadowToast.reset();
            dialog.findViewById(button).performClick();
            // the clock runs the sends that are due
            waitFor(() -> {
                clock.triggerActions();
                return "拒绝".equals(ShadowToast.getTextOfLatestToast());
            });
            assertEquals("拒绝", ShadowToast.getTextOfLatestToast());
            // Moving the clock 1 s releases any delayed send before the next press.
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
        }
        // Two presses per button and one request per press.
        assertEquals(2, count("/api/device/gateway/activateGateway"));
        assertEquals(2, count("/api/device/gateway/enableRegister"));
        assertEquals(2, count("/api/device/gateway/sendCmdToLovo"));

        // the failed status query is followed by the next one
        LocalApiServer.answer("/api/device/gateway/findByGatewayId", "{\"code\":\"200\",\"data\":{\"status\":\"1\"}}");
        // Advancing 10 s brings the next status query due.
        clock.advanceTimeBy(10, TimeUnit.SECONDS);
        TextView status = dialog.findViewById(R.id.totalStatus);
        waitFor(() -> status.getText().toString().endsWith("离线"));
        assertEquals("网关id：G1,状态：离线", status.getText().toString());
        screen.pause().stop().destroy();
    }
}
