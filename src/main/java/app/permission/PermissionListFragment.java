/*
 * Lists every permission the app's manifest requests, each with a readable name, a granted or
 * denied label, and a policy text that opens the privacy policy page. loadData passes the
 * requested permission names through addPermissionInfo, which builds and filters one entry per
 * name into a shared list. It then passes them through distinctPermissions, which copies a
 * de-duplicated snapshot into the list handed to the base list fragment. PermissionViewHolder
 * draws each entry. Tapping its settings row goes to StatusBarHelper, and tapping its policy text
 * opens the web route.
 */
package app.permission;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.hjq.permissions.XXPermissions;
import com.midelia.lib.base.WebActivity;
import com.midelia.lib.base.utils.permission.vo.PermissionInfoVo;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import io.reactivex.rxjava3.core.Observable;

import app.list.BaseViewHolder;
import app.list.GatewayBaseListFragment;

import chain.ChainContext;

import com.midelia.suianju.R;

import rom.autostart.StatusBarHelper;

import app.util.Logger;

public class PermissionListFragment extends GatewayBaseListFragment {

    /**
     * Appends to the list it is given and returns that same list, so successive calls build one
     * growing list. The denied state is read from XXPermissions for the hosting activity at the
     * moment of the call.
     */
    List addPermissionInfo(final List permissionList, String permission) {

        PermissionInfoVo permissionInfoVo = new PermissionInfoVo(permission);
        // The url field holds the privacy policy's url, which the policy link opens when tapped.
        permissionInfoVo.setUrl(PermissionsMapping.getInstance().getPrivacyPolicyUrl());
        permissionInfoVo.setPurposeDesc(PermissionsMapping.getInstance().formatContent(permission));
        permissionInfoVo.setDesc(PermissionsMapping.getInstance().formatTitle(permission));
        permissionInfoVo.setPermissionDenied(
                !XXPermissions.isGranted(
                        getActivity(),
                        permission));
        // 名称中仍含有权限字符串的不加入列表
        if (!permissionInfoVo.getDesc().contains(permission)) {
            permissionList.add(permissionInfoVo);
        }
        return permissionList;
    }

    // 去重后写入 list
    public static List distinctPermissions(final List list, List infoVoList) throws Throwable {
        LinkedHashSet<PermissionInfoVo> set = new LinkedHashSet<>(infoVoList.size());
        set.addAll(infoVoList);
        list.clear();
        list.addAll(set);
        return list;
    }

    public static PermissionListFragment newInstance() {
        return new PermissionListFragment();
    }

    @Override
    public BaseViewHolder<PermissionInfoVo> createViewHolder(View view, int position) {
        return new PermissionViewHolder(view);
    }

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.item_permission;
    }

    @Override
    public Observable<List<Object>> loadData(int page) {
        List<Object> data = new ArrayList<>();
        List<PermissionInfoVo> infoVoList = new ArrayList<>();
        try {
            // fromArray emits one name at a time, and both maps capture infoVoList and data, so
            // every emission is the same data list with one more permission considered. For names
            // [A, B], the first emission holds [A] and the second holds [A, B].
            return Observable.fromArray(RequestedPermissionsHelper.getRequestedPermissions())
                    .map(permission -> addPermissionInfo(infoVoList, permission))
                    .map(permissionList -> distinctPermissions(data, permissionList));

        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the error is logged and an observable of the still
            // empty list is returned.
            Logger.error(e);
        }
        return Observable.just(data);
    }

    @Override
    public void initRecyclerView(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        recyclerView.setBackgroundColor(getResources().getColor(R.color.background));

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs on every activity result, whatever the request and result codes.
        loadData(true);

    }

    public class PermissionViewHolder extends BaseViewHolder<PermissionInfoVo> {
        private TextView nameView;
        private TextView statusView;
        private TextView policyLink;
        private LinearLayout settingsLayout;

        public PermissionViewHolder(View itemView) {
            super(itemView);
            settingsLayout = findView(R.id.layout_settings);
            nameView = findView(R.id.tv_name);
            statusView = findView(R.id.tv_status);
            policyLink = findView(R.id.tv_protocol);
            settingsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatusBarHelper.requestPermissionSetting(new ChainContext(PermissionListFragment.this));
                }
            });

            policyLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    WebActivity.WebVo webVo = new WebActivity.WebVo();
                    // item is the entry most recently passed to bind, so the tap opens that
                    // entry's policy url.
                    webVo.setUrl(item.getUrl());
                    webVo.setTitle("协议信息");
                    ARouter.getInstance().build("/module_base/activity/web").withParcelable("extra_key_data", webVo).navigation();

                }
            });

        }

        @Override
        public void bind(PermissionInfoVo data) {
            super.bind(data);
            nameView.setText(data.getDesc());
            statusView.setText(data.isPermissionDenied() ? "去设置" : "已开启");


            // Only the first 《…》 pair is colored. No clickable span is added, because the listener
            // on the whole policy view handles the tap.
            String content = data.getPurposeDesc();
            SpannableString policySpannable = new SpannableString(content);
            if (content.contains("《")) {
                final int startIndex = content.indexOf("《");
                final int endIndex = content.indexOf("》") + 1;

                policySpannable.setSpan(new ForegroundColorSpan(PermissionListFragment.this.getResources().getColor(R.color.primary)), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            policyLink.setText(policySpannable);
        }
    }
}
