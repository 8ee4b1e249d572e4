/*
 * Shows a fixed list of device configuration modes as full-width buttons in a vertical list with
 * dividers. loadPage ignores the page number and starts from a new empty ArrayList, which
 * DeviceListMapper fills through addConfigItems, so each load yields the same four items. Each
 * row's view holder takes the row's root view as its button. A tap posts a WifiEvent carrying the
 * wifi-list route path and that row's mode to the default EventBus, but only while the fragment
 * sits in an IotMainActivity.
 */
package app.iot.gateway;

import com.midelia.suianju.R;

import app.eventbus.EventBus;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jakewharton.rxbinding4.view.RxView;
import com.midelia.iot.IotMainActivity;
import com.midelia.iot.SocketActivity;

import app.list.BaseViewHolder;
import app.list.GatewayBaseListFragment;

import app.util.DensityUtils;
import app.util.RxTransformers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;

import kotlin.Unit;

@Route(path = "/module_iot/fragment/select_device_config_list")
public class DeviceConfigListFragment extends GatewayBaseListFragment<DeviceConfigListFragment.DeviceConfigItem> {

    /**
     * Appends the four modes in a fixed order (tcp, tcp sleep, udp, udp simple gateway) and
     * returns the same list it was given. Nothing is cleared first, so items already in the list
     * stay ahead of these four.
     */
    public static List addConfigItems (ArrayList arrayList) throws Throwable {
        arrayList.add(new DeviceConfigItem("tcp_config"));
        arrayList.add(new DeviceConfigItem("tcp_config_sleep"));
        arrayList.add(new DeviceConfigItem("udp_config"));
        arrayList.add(new DeviceConfigItem("udp_config_simple_gateway"));
        return arrayList;
    }

    /**
     * Pairs a config mode with its display label. The label is worked out once in the constructor,
     * and mode has no setter, so the two stay matched.
     */
    public static class DeviceConfigItem {
        private String label;
        @SocketActivity.ConfigMode
        private String mode;

        public DeviceConfigItem(@SocketActivity.ConfigMode String mode) {
            this.mode = mode;
            // This must run after mode is assigned because the switch reads it. A null mode would
            // make the string switch throw NullPointerException.
            resolveLabel();
        }

        private void resolveLabel() {
            switch (mode) {
                case "udp_config":
                    label = "UDP配网设备";
                    break;
                case "udp_config_simple_gateway":
                    label = "简易网关";
                    break;
                case "tcp_config":
                    label = "TCP配网设备";
                    break;
                case "tcp_config_sleep":
                    label = "睡眠带";
                    break;
                // Any mode outside the four known strings gets the fallback unknown-device label,
                // so getLabel never returns null.
                default:
                    label = "未知设备";
                    break;
            }
        }

        public String getMode() {
            return mode;
        }

        public String getLabel() {
            return label;
        }
    }


    public class DeviceConfigViewHolder extends BaseViewHolder<DeviceConfigItem> {
        private Button itemButton;


        /**
         * Nothing is posted when the fragment is detached or hosted by another activity. The event
         * takes its mode from the item bound to this holder at the moment of the tap.
         */
        private void onItemClick(Unit unit) throws Throwable {
            if (getActivity() != null && getActivity() instanceof IotMainActivity) {
                EventBus.getDefault().post(new WifiEvent().setRoutePath("/module_iot/fragment/wifi_list").setMode(item.getMode()));
            }
        }

        @Override
        public void bindData(DeviceConfigItem configItem) {
            super.bindData(configItem);
            this.itemButton.setText(configItem.getLabel());
        }

        public DeviceConfigViewHolder(View itemView) {
            super(itemView);
            // The row layout's root view must be a Button, or this cast throws ClassCastException.
            this.itemButton = (Button) itemView;
            // Ten dp converted to pixels is used as the margin on all four sides of the button.
            int dp = DensityUtils.dp2px(10.0f);
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(dp, dp, dp, dp);
            this.itemButton.setLayoutParams(layoutParams);
            // The subscription is made once per holder, not once per bind, so a recycled holder
            // posts the mode of whatever item is bound when it is tapped. throttleFirst keeps the
            // first click in each 500 ms window, so a double tap posts one event.
            RxView.clicks(this.itemButton).throttleFirst(500L, TimeUnit.MILLISECONDS).compose(RxTransformers.loadingTransformer(null)).compose(RxTransformers.mainTransformer()).doOnNext(new Consumer() {
                @Override
                public final void accept(Object obj) throws Throwable {
                    DeviceConfigViewHolder.this.onItemClick((Unit) obj);
                }
            }).subscribe();
        }
    }

    @Override
    public BaseViewHolder<DeviceConfigItem> createViewHolder(View view, int viewType) {
        return new DeviceConfigViewHolder(view);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.config_item_view;
    }

    @Override
    public Observable<List<Object>> loadPage(int page) {
        // Every page number gives the same four-item list.
        return Observable.just(new ArrayList()).map(DeviceListMapper.DEVICE_LIST_MAPPER);
    }

    @Override
    public void setupRecyclerView(RecyclerView recyclerView) {
        // A vertical, non-reversed list; the divider decoration uses the same vertical
        // orientation.
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setBackgroundColor(Color.WHITE);
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));
    }
}
