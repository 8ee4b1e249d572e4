/*
 * A dialog that asks the user to accept a protocol, built from an AppProtocolConfirmVo stored in
 * the fragment arguments. newInstance finds or creates the one instance tagged with the class's
 * simple name and can show it right away. onViewCreated binds and styles the views, then fills the
 * title, content and button texts from that data. In the content, the first 《…》 title links to the
 * web page route with the protocol URL. Each button closes the dialog and then reports onPositive
 * or onNegative to the ProtocolCallback when one is set.
 */
package app.permission;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.midelia.lib.base.WebActivity;
import com.midelia.lib.base.utils.permission.vo.AppProtocolConfirmVo;

import androidx.fragment.app.FragmentManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.midelia.suianju.R;

import base.BaseDialog;

import app.util.DensityUtils;
import app.util.DrawableUtils;
import app.util.Logger;
import app.util.ToastUtils;

import com.alibaba.android.arouter.launcher.ARouter;

public class ProtocolConfirmFragment extends BaseDialog {
    private TextView contentView;
    private Button cancelButton;
    private Button confirmButton;
    private TextView titleView;
    private ProtocolCallback callback;

    /**
     * The info template takes the app name as its single format argument. With no 《 the plain
     * string comes back. Otherwise the range from the first 《 through the first 》 inclusive
     * becomes one clickable, accent-coloured span, and any later pair stays plain. Example: "See
     * 《Terms》." yields start 4 and end 11, and a tap opens a page titled "《Terms》".
     */
    private CharSequence buildInfoText(final AppProtocolConfirmVo appProtocolConfirmVo) {
        String format = String.format(appProtocolConfirmVo.getInfo(), getResources().getString(R.string.app_name));
        if (!format.contains("《")) {
            return format;
        }
        final int start = format.indexOf("《");
        final int end = format.indexOf("》") + 1;
        SpannableString spannableString = new SpannableString(format);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                WebActivity.WebVo webVo = new WebActivity.WebVo();
                webVo.setUrl(appProtocolConfirmVo.getSecrecyProtocolUrl());
                webVo.setTitle(format.substring(start, end));
                // The web page receives the URL and the bracketed title as a parcelable under
                // extra_key_data.
                ARouter.getInstance().build("/module_base/activity/web").withParcelable("extra_key_data", webVo).navigation();
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.accent)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * A fragment already found under the tag is returned unchanged with its old arguments, so the
     * new data reaches only a freshly created instance. Passing isShow false leaves showing to a
     * later show() call.
     */
    public static ProtocolConfirmFragment newInstance(FragmentManager fragmentManager, AppProtocolConfirmVo appProtocolConfirmVo, boolean isShow) {
        String simpleName = ProtocolConfirmFragment.class.getSimpleName();
        ProtocolConfirmFragment protocolConfirmFragment = (ProtocolConfirmFragment) fragmentManager.findFragmentByTag(simpleName);
        if (protocolConfirmFragment == null) {
            protocolConfirmFragment = new ProtocolConfirmFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("extra_key_data", appProtocolConfirmVo);
            protocolConfirmFragment.setArguments(bundle);
        }
        if (isShow) {
            protocolConfirmFragment.showFragment(fragmentManager, simpleName);
        }
        return protocolConfirmFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_protocol_confirm;
    }

    public void setCallback(ProtocolCallback protocolCallback) {
        this.callback = protocolCallback;
    }

    public void show(FragmentManager fragmentManager) {
        showFragment(fragmentManager, ProtocolConfirmFragment.class.getSimpleName());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.titleView = view.findViewById(R.id.tv_title);
        this.contentView = view.findViewById(R.id.tv_content);
        this.cancelButton = view.findViewById(R.id.btn_cancel);
        this.confirmButton = view.findViewById(R.id.btn_confirm);
        view.setBackground(DrawableUtils.createBackground(getResources().getColor(R.color.background), getResources().getColor(R.color.background), DensityUtils.dp(15.0f), DensityUtils.dp(1.0f)));
        // Outside taps are ignored, which leaves the two buttons as the only way to close.
        setCanceledOnTouchOutside(false);
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses first and then notifies, so the callback always runs with the dialog
                // already closing.
                ProtocolConfirmFragment.this.dismiss();
                if (callback != null) {
                    callback.onPositive();
                }
            }
        });
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProtocolConfirmFragment.this.dismiss();
                if (callback != null) {
                    callback.onNegative();
                }
            }
        });
        // Missing or wrongly typed data closes the dialog with a log line and a toast; the
        // listeners are already in place, and the texts stay at their layout defaults.
        if (getArguments() == null || !(getArguments().getParcelable("extra_key_data") instanceof AppProtocolConfirmVo)) {
            dismiss();
            Logger.error("数据有误！！！");
            ToastUtils.showShort("数据有误！！！");
            return;
        }
        AppProtocolConfirmVo appProtocolConfirmVo = getArguments().getParcelable("extra_key_data");
        if (appProtocolConfirmVo != null) {
            // The title template takes the app name once.
            this.titleView.setText(String.format(appProtocolConfirmVo.getTitle(), getResources().getString(R.string.app_name)));
            this.contentView.setText(buildInfoText(appProtocolConfirmVo));
            // LinkMovementMethod lets the ClickableSpan in the content respond to taps.
            this.contentView.setMovementMethod(LinkMovementMethod.getInstance());
            this.confirmButton.setText(appProtocolConfirmVo.getEnterBtnTxt());
            // The confirm button gets a rounded accent fill and the cancel button a background
            // fill with a secondary-colour edge.
            this.confirmButton.setBackground(DrawableUtils.createBackground(getResources().getColor(R.color.accent), getResources().getColor(R.color.accent), DensityUtils.dp(20.0f), DensityUtils.dp(1.0f)));
            this.confirmButton.setTextColor(getResources().getColor(R.color.background));
            this.cancelButton.setText(appProtocolConfirmVo.getCancelBtnTxt());
            this.cancelButton.setBackground(DrawableUtils.createBackground(getResources().getColor(R.color.background), getResources().getColor(R.color.secondary), DensityUtils.dp(20.0f), DensityUtils.dp(1.0f)));
            this.cancelButton.setTextColor(getResources().getColor(R.color.secondary));
        }
    }
}
