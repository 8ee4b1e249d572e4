/*
 * Shows a non-cancelable agreement dialog built from an AppProtocolInfoVo held in the fragment
 * arguments. It has a title, a user agreement paragraph and a privacy policy paragraph, each with
 * its first 《…》 span clickable, plus agree and disagree controls. Tapping a span opens the shared
 * web route with that span's url, using the bracketed text as the page title. Each control
 * dismisses the dialog and then reports to the optional ProtocolCallback set through setCallback.
 * Arguments that are missing or of the wrong type close the dialog at once, and the error is
 * logged and shown in a toast.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.midelia.lib.base.WebActivity;
import com.midelia.lib.base.utils.permission.vo.AppProtocolInfoVo;

import base.BaseDialog;

import com.midelia.suianju.R;

import app.util.DensityUtils;
import app.util.DrawableUtils;
import app.util.Logger;
import app.util.ToastUtils;

public class ProtocolDialog extends BaseDialog {
    private TextView titleView;
    private TextView contentView;
    private TextView policyView;
    private Button agreeButton;
    private TextView disagreeButton;

    /**
     * May stay null. Both click handlers check it, so a dialog with no callback simply closes. It
     * is a plain field and is not stored in the arguments.
     */
    private ProtocolCallback callback;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_protocol;
    }

    // 已添加过的对话框直接复用，isShow 为 true 时立即显示
    public static ProtocolDialog newInstance(FragmentManager fm, AppProtocolInfoVo appProtocolInfoVo, boolean isShow) {
        String tag = ProtocolDialog.class.getSimpleName();
        ProtocolDialog dialog = (ProtocolDialog) fm.findFragmentByTag(tag);
        if (dialog == null) {
            dialog = new ProtocolDialog();
            Bundle bundle = new Bundle();
            bundle.putParcelable("extra_key_data", appProtocolInfoVo);
            dialog.setArguments(bundle);

        }

        if (isShow)
            dialog.show(fm, tag);
        return dialog;
    }

    /**
     * The handlers read this field at click time, so a callback set after the dialog is shown is
     * still used.
     */
    public void setCallback(ProtocolCallback callback) {
        this.callback = callback;
    }


    public void show(FragmentManager fm) {
        show(fm, ProtocolDialog.class.getSimpleName());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = view.findViewById(R.id.tv_title);
        contentView = view.findViewById(R.id.tv_content);
        policyView = view.findViewById(R.id.tv_protocol);
        agreeButton = view.findViewById(R.id.btn_positive);
        // In this layout the disagree control is a TextView, not a Button.
        disagreeButton = view.findViewById(R.id.tv_negative);

        view.setBackground(DrawableUtils.createRoundRect(getResources().getColor(R.color.white),
                getResources().getColor(R.color.white),
                DensityUtils.dp2px(15.0F),
                DensityUtils.dp2px(1.0F)
        ));

        setCancelable(false);
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss() runs before the callback is notified, in both handlers.
                dismiss();
                if (callback != null)
                    callback.onPositive();
            }
        });

        disagreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callback != null)
                    callback.onNegative();
            }
        });

        // instanceof fails for a missing key as well as for a value of another type.
        if (getArguments() != null && getArguments().getParcelable("extra_key_data") instanceof AppProtocolInfoVo) {
            AppProtocolInfoVo appProtocolInfoVo = getArguments().getParcelable("extra_key_data");
            if (appProtocolInfoVo != null) {

                titleView.setText(String.format(appProtocolInfoVo.getTitle(), getResources().getString(R.string.app_name)));
                contentView.setText(buildUserAgreementSpan(appProtocolInfoVo));
                // LinkMovementMethod sends taps to the ClickableSpan; without it the span is only
                // colored.
                contentView.setMovementMethod(LinkMovementMethod.getInstance());
                policyView.setText(buildPolicySpan(appProtocolInfoVo));
                policyView.setMovementMethod(LinkMovementMethod.getInstance());
                agreeButton.setText(appProtocolInfoVo.getEnterBtnTxt());
                agreeButton.setBackground(DrawableUtils.createRoundRect(getResources().getColor(R.color.primary),
                        getResources().getColor(R.color.primary),
                        DensityUtils.dp2px(20.0F),
                        DensityUtils.dp2px(1.0F)
                ));
                agreeButton.setTextColor(getResources().getColor(R.color.white));

                disagreeButton.setText(appProtocolInfoVo.getCancelBtnTxt());
                disagreeButton.setBackground(DrawableUtils.createRoundRect(getResources().getColor(R.color.white),
                        getResources().getColor(R.color.gray),
                        DensityUtils.dp2px(20.0F),
                        DensityUtils.dp2px(1.0F)
                ));
                disagreeButton.setTextColor(getResources().getColor(R.color.gray));

            }
        } else {
            dismiss();
            Logger.error("数据有误！！！");
            ToastUtils.showShort("数据有误！！！");
        }
    }

    /**
     * The user agreement text takes two format placeholders, both filled with the app name. For
     * "See 《Terms》.", the indexes 4 and 10 make the span 4 up to 11, and the page title becomes
     * "《Terms》" with the brackets kept.
     */
    private CharSequence buildUserAgreementSpan(AppProtocolInfoVo vo) {
        String name = getResources().getString(R.string.app_name);
        String content = String.format(vo.getUserAgreementText(), name, name);
        if (content.contains("《")) {
            final int startIndex = content.indexOf("《");
            final int endIndex = content.indexOf("》") + 1;
            SpannableString spannableString = new SpannableString(content);
            // The click uses vo, content and the indexes captured when the span was built.
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    WebActivity.WebVo webVo = new WebActivity.WebVo();
                    webVo.setUrl(vo.getUserAgreementUrl());
                    webVo.setTitle(content.substring(startIndex, endIndex));
                    ARouter.getInstance().build("/module_base/activity/web").withParcelable("extra_key_data", webVo).navigation();
                }
            }, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.primary)), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;
        }
        // Without a 《 the plain String is returned and there is no link.
        return content;
    }

    /**
     * Works like buildUserAgreementSpan, but the policy text takes one placeholder and the click
     * opens the privacy policy url.
     */
    private CharSequence buildPolicySpan(AppProtocolInfoVo vo) {
        String content = String.format(vo.getPrivacyPolicyText(), getResources().getString(R.string.app_name));
        if (content.contains("《")) {
            final int startIndex = content.indexOf("《");
            final int endIndex = content.indexOf("》") + 1;
            SpannableString spannableString = new SpannableString(content);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    WebActivity.WebVo webVo = new WebActivity.WebVo();
                    webVo.setUrl(vo.getPrivacyPolicyUrl());
                    webVo.setTitle(content.substring(startIndex, endIndex));
                    ARouter.getInstance().build("/module_base/activity/web").withParcelable("extra_key_data", webVo).navigation();
                }
            }, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.primary)), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;
        }
        return content;
    }


}
