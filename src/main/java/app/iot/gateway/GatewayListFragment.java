/*
 * Lists the gateways stored in GatewayStore, one row per map value, each showing its mac and
 * gateway id. A row's button opens the modify-gateway dialog with that row's config under the
 * "extra_key_data" argument, which is the key ModifyGatewayFragment reads. The dialog is either
 * built through the router or reused from the child fragment manager under the route path used as
 * its tag. Click streams are tied to the fragment lifecycle, so they end with it.
 */
package app.iot.gateway;

import com.midelia.suianju.R;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.jakewharton.rxbinding4.view.RxView;
import com.midelia.iot.vo.MqttWifiConfigVo;

import app.list.BaseViewHolder;
import app.list.GatewayBaseListFragment;

import app.util.RxTransformers;

import base.BaseDialog;

import store.GatewayStore;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

@Route(path = "/module_iot/fragment/gateway_list")
public class GatewayListFragment extends GatewayBaseListFragment<MqttWifiConfigVo> {

    public class GatewayViewHolder extends BaseViewHolder<MqttWifiConfigVo> {
        /**
         * Field initializers run right after super(itemView) returns, so both views are already
         * found when the constructor subscribes to the button.
         */
        private TextView infoText = findView(R.id.totalInfo);
        private Button modifyButton = findView(R.id.delete);

        public GatewayViewHolder(View itemView) {
            super(itemView);
            // The first click in each 500 ms window counts and the rest are dropped. The lifecycle
            // binding ends the stream with the fragment, and observeOn moves onModifyClick onto
            // the main thread, where the dialog is shown.
            RxView.clicks(modifyButton).throttleFirst(500L, TimeUnit.MILLISECONDS).compose(RxTransformers.loadingTransformer(GatewayListFragment.this)).compose(GatewayListFragment.this.bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).doOnNext(new Consumer() {
                @Override
                public final void accept(Object obj) throws Throwable {
                    GatewayListFragment.GatewayViewHolder.this.onModifyClick((Unit) obj);
                }
            }).subscribe();
        }

        // Reuses an already shown modify dialog or creates one through the router.
        private void onModifyClick(Unit unit) throws Throwable {
            BaseDialog dialog = (BaseDialog) getChildFragmentManager().findFragmentByTag("/module_iot/fragment/dialog/modify_gateway");
            if (dialog == null) {
                dialog = (BaseDialog) ARouter.getInstance().build("/module_iot/fragment/dialog/modify_gateway").withParcelable("extra_key_data", item).navigation();
            } else {
                // A dialog that is already present gets fresh arguments, so it shows the row just
                // tapped and not the one it was first opened for.
                Bundle bundle = new Bundle();
                bundle.putParcelable("extra_key_data", item);
                dialog.setArguments(bundle);
            }
            // Both branches show under the same tag, which is what lets the next tap find this
            // dialog again.
            dialog.show(getChildFragmentManager(), "/module_iot/fragment/dialog/modify_gateway");
        }

        @Override
        public void bindData(MqttWifiConfigVo mqttWifiConfigVo) {
            super.bindData(mqttWifiConfigVo);
            // The line break puts the id on a second line; for example, a mac "AB" and id "7" show
            // as "mac:AB " and "gatewayId:7".
            this.infoText.setText(String.format("mac:%s \ngatewayId:%s", mqttWifiConfigVo.getMac(), mqttWifiConfigVo.getGatewayId()));
        }
    }


    @Override
    public int getLayoutId(int viewType) {
        return R.layout.gateway_item_view;
    }

    @Override
    public Observable<List<Object>> loadPage(int page) {
        // The page number is ignored, and the keys are dropped, keeping only the values. Their
        // order is the key iteration order of the stored map, and an empty map gives an empty
        // list.
        return Observable.just(GatewayStore.getSavedModifyGateway()).map(new Function() {
            @Override
            public final Object apply(Object obj) {
                List list = new ArrayList();
                Iterator it = ((Map) obj).keySet().iterator();
                while (it.hasNext()) {
                    String key = (String) it.next();
                    list.add(((Map) obj).get(key));
                }
                return list;
            }
        });
    }

    @Override
    public void setupRecyclerView(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setBackgroundColor(getResources().getColor(R.color.backgroundColor));
        // The divider orientation must match the layout manager's orientation.
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));
    }

    @Override
    public BaseViewHolder<MqttWifiConfigVo> createViewHolder(View view, int viewType) {
        // Every view type gets the same holder, since getLayoutId returns one layout whatever the
        // type.
        return new GatewayViewHolder(view);
    }
}
