/*
 * Explains to the user why each permission that is still denied is needed, and lets them go on or
 * cancel. newInstance stores the permission names in the arguments. onViewCreated styles the
 * views, binds throttled click handlers, and then builds one PermissionInfoVo per name into the
 * list held by the base fragment's permission list info. The message shows only the denied
 * entries, numbered when there is more than one. The positive button leads to requestPermissions()
 * and the negative button to onCancel(), both inherited from BasePermissionFragment.
 */
package app.permission;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.midelia.lib.base.utils.permission.vo.PermissionInfoVo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import com.jakewharton.rxbinding4.view.RxView;

import com.midelia.suianju.R;

import app.util.DensityUtils;
import app.util.DrawableUtils;
import app.util.Logger;

import kotlin.Unit;

/**
 * Dialog that lists the purpose of each denied permission. If every requested permission is
 * already granted, it notifies the callback and emitter and then calls dismiss().
 */
public class PermissionDialog extends BasePermissionFragment {


    private TextView messageView;
    private Button cancelButton;
    private Button allowButton;

    // 以 500 毫秒为间隔处理按钮点击
    private void bindDebouncedClicks(View target) {
        // throttleFirst passes the first click in each 500 ms window and drops the rest, so a
        // quick double tap starts the action once. doOnNext comes before observeOn, so the
        // scheduler switch does not move the handler.
        RxView.clicks(target)
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .doOnNext(v -> onDebouncedClick(
                        target,
                        v
                ))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }
    /**
     * Chooses the action by the id of the bound view; an id other than the two buttons does
     * nothing.
     */
    private void onDebouncedClick(final View target, Unit event) throws Throwable {
        if (target.getId() == R.id.btn_negative) {
            onCancel();
        } else if (target.getId() == R.id.btn_positive) {

            requestPermissions();
        }
    }

    /**
     * Keeps only the denied entries and joins their purpose text with newlines. Two denied entries
     * A and B give "1.A\n2.B". A single entry gives "A" with no number. No denied entries give an
     * empty builder, which leaves the message blank.
     */
    private CharSequence buildPermissionNames(List<PermissionInfoVo> permissions) {

        List<PermissionInfoVo> deniedPermissions = new ArrayList<>();
        for (PermissionInfoVo permissionInfoVo : permissions) {
            if (permissionInfoVo.isPermissionDenied()) {
                deniedPermissions.add(permissionInfoVo);
            }
        }
        StringBuilder sb = new StringBuilder();


        for (int i = 0; i < deniedPermissions.size(); i++) {
            if (deniedPermissions.size() > 1) {
                sb.append(i + 1).append(".");
            }
            sb.append(deniedPermissions.get(i).getPurposeDesc());
            if (i < deniedPermissions.size() - 1) {
                sb.append("\n");
            }
        }
        return sb;

    }

    /**
     * A fragment already registered under the tag is reused. Arguments are set only on a new
     * instance, so a reused dialog keeps its earlier permission array and ignores the one passed
     * here.
     */
    public static PermissionDialog newInstance(FragmentManager fm, String[] permission, boolean isShow) {
        String tag = PermissionDialog.class.getSimpleName();

        PermissionDialog targetFragment = (PermissionDialog) fm.findFragmentByTag(tag);
        if (targetFragment == null) {
            targetFragment = new PermissionDialog();
            Bundle bundle = new Bundle();
            bundle.putStringArray("extra_key_data", permission);
            targetFragment.setArguments(bundle);
        }
        if (isShow)
            targetFragment.show(
                    fm,
                    tag
            );
        return targetFragment;
    }

    /**
     * Must run after allowButton has been looked up, because both branches below set its text.
     * Entries are appended to the shared list from getPermissionListInfo() rather than to a new
     * list, and that same list is returned for display.
     */
    private List<PermissionInfoVo> collectPermissionInfos(String[] permissions) {

        setPermissions(permissions);
        for (int i = 0; i < permissions.length; i++) {

            String permission = permissions[i];
            PermissionInfoVo permissionInfoVo = new PermissionInfoVo();
            permissionInfoVo.setPermission(permission);
            // The purpose text for each entry comes from the mapping's getTitleText for that
            // permission name.
            permissionInfoVo.setPurposeDesc(PermissionsMapping.getInstance().getTitleText(permission));
            permissionInfoVo.setPermissionDenied(!isPermissionGranted(permission));
            getPermissionListInfo().getPermissionInfoVoList().add(permissionInfoVo);
        }
        // The permanently-denied check runs before the granted check. In that case the positive
        // button is relabelled and the flag is stored on the shared list info.
        if (isPermanentlyDenied()) {
            Logger.error("用户已经选择不再询问");
            allowButton.setText("打开");
            getPermissionListInfo().setExistPermissionPermanentDenied(true);
        } else {
            // When updatePermissionState returns true, the callback and emitter are notified
            // before dismiss() runs.
            if (updatePermissionState(getPermissionListInfo())) {
                if (getCallback() != null) {
                    getCallback().onConfirm();
                }
                if (getEmitter() != null) {
                    getEmitter().onNext(getPermissionListInfo());
                }
                dismiss();
            } else {
                // Some permission is still not granted, so the positive button keeps the request
                // label.
                Logger.error("用户还没授权");
                allowButton.setText("允许");
            }
        }

        return getPermissionListInfo().getPermissionInfoVoList();
    }


    public void show(FragmentManager fm) {
        show(
                fm,
                PermissionDialog.class.getSimpleName()
        );
    }


    @Override
    public int getLayoutId() {
        return R.layout.dialog_permission;
    }

    @Override
    public void onViewCreated(
            @NonNull View view,
            @Nullable Bundle savedInstanceState
    ) {
        super.onViewCreated(
                view,
                savedInstanceState
        );
        cancelButton = view.findViewById(R.id.btn_negative);
        allowButton = view.findViewById(R.id.btn_positive);
        messageView = view.findViewById(R.id.tv_content);

        view.setBackgroundDrawable(DrawableUtils.createRoundRect(Color.parseColor("#ffffff"),
                Color.parseColor("#ffffff"),
                DensityUtils.dp2px(15.0F),
                DensityUtils.dp2px(1.0F)
        ));

        messageView.setTextColor(getResources().getColor(R.color.text));

        cancelButton.setBackground(DrawableUtils.createRoundRect(getResources().getColor(R.color.white),
                getResources().getColor(R.color.primary),
                DensityUtils.dp2px(20.0F),
                DensityUtils.dp2px(1.0F)
        ));

        allowButton.setBackground(DrawableUtils.createRoundRect(getResources().getColor(R.color.primary),
                getResources().getColor(R.color.primary),
                DensityUtils.dp2px(20.0F),
                DensityUtils.dp2px(1.0F)
        ));

        setCancelable(false);

        cancelButton.setText("取消");
        allowButton.setText("允许");

        bindDebouncedClicks(cancelButton);

        bindDebouncedClicks(allowButton);


        if (getArguments() != null) {
            String[] strings = getArguments().getStringArray("extra_key_data");
            if (strings != null) {
                List<PermissionInfoVo> permissionInfos = collectPermissionInfos(strings);
                messageView.setText(buildPermissionNames(permissionInfos));
            }
        } else {
            // Without arguments nothing is listed, and the emitter is completed instead.
            getEmitter().onComplete();
        }
    }
}
