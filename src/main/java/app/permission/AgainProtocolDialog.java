/*
 * Shows a non-cancelable confirmation dialog whose title, body and button labels come from an
 * AppProtocolAgainConfirmVo passed in the fragment arguments. newInstance stores the value object
 * and can show the dialog at once. onViewCreated reads the value object back, fills the views, and
 * turns the first 《…》 span of the body into a link to the privacy protocol url. The agree button
 * calls the inherited requestPermissions() and the disagree button calls the inherited onCancel().
 * If the arguments hold no valid value object, the dialog dismisses itself and reports the error
 * in the log and in a toast.
 */
package app.permission;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.midelia.lib.base.utils.permission.vo.AppProtocolAgainConfirmVo;

import com.midelia.suianju.R;

import app.util.DensityUtils;
import app.util.DrawableUtils;
import app.util.Logger;
import app.util.ToastUtils;

public class AgainProtocolDialog extends BasePermissionFragment {


    private TextView titleView;
    private TextView contentView;
    private Button agreeButton;
    private Button disagreeButton;


    /**
     * Fills both format placeholders of the info text with the app name, then marks only the first
     * 《…》 pair, brackets included, as a URL link in the primary color. For "Read 《Policy》 now",
     * indexOf gives 5 and 12, so the spans cover indexes 5 up to 13 exclusive. Text with no 《 is
     * returned as a plain String with no link.
     */
    private CharSequence buildContentSpan(AppProtocolAgainConfirmVo vo) {
        String name = getResources().getString(R.string.app_name);
        String content = String.format(vo.getInfo(), name, name);
        if (content.contains("《")) {
            final int startIndex = content.indexOf("《");
            final int endIndex = content.indexOf("》") + 1;
            SpannableString spannableString = new SpannableString(content);
            spannableString.setSpan(new URLSpan(vo.getSecrecyProtocolUrl()), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.primary)), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;
        }
        return content;
    }


    /**
     * A dialog already registered under the class-name tag is reused as it is. Arguments are set
     * only on a new instance, so a reused dialog keeps the value object it was created with and
     * ignores the one passed here.
     */
    public static AgainProtocolDialog newInstance(FragmentManager fm, AppProtocolAgainConfirmVo appProtocolInfoVo, boolean isShow) {
        String tag = AgainProtocolDialog.class.getSimpleName();
        AgainProtocolDialog dialog = (AgainProtocolDialog) fm.findFragmentByTag(tag);
        if (dialog == null) {
            dialog = new AgainProtocolDialog();
            Bundle bundle = new Bundle();
            bundle.putParcelable("extra_key_data", appProtocolInfoVo);
            dialog.setArguments(bundle);

        }
        // With isShow false the caller gets an instance that is not shown yet, and can show it
        // later with show(fm), which uses the same tag.
        if (isShow)
            dialog.show(fm, tag);
        return dialog;
    }


    public void show(FragmentManager fm) {
        show(fm, AgainProtocolDialog.class.getSimpleName());
    }



    @Override
    public int getLayoutId() {
        return R.layout.dialog_warning_permission;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        titleView = view.findViewById(R.id.tv_title);
        contentView = view.findViewById(R.id.tv_content);
        agreeButton = view.findViewById(R.id.btn_positive);
        disagreeButton = view.findViewById(R.id.btn_negative);

        // Back presses and outside taps cannot close the dialog, so it closes through the buttons
        // or the error path below.
        setCancelable(false);
        view.setBackground(DrawableUtils.createRoundRect(getResources().getColor(R.color.white),
                getResources().getColor(R.color.white),
                DensityUtils.dp2px(15.0F),
                DensityUtils.dp2px(1.0F)
        ));

        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPermissions();
            }
        });

        disagreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 onCancel();
            }
        });

        // instanceof rejects a missing key as well as a value of another type, because a null
        // reference is never an instance of anything.
        if (getArguments() != null && getArguments().getParcelable("extra_key_data") instanceof AppProtocolAgainConfirmVo) {
            AppProtocolAgainConfirmVo appProtocolInfoVo = getArguments().getParcelable("extra_key_data");
            if (appProtocolInfoVo != null) {

                // The title format takes one placeholder, which is filled with the app name.
                titleView.setText(String.format(appProtocolInfoVo.getTitle(), getResources().getString(R.string.app_name)));
                contentView.setText(buildContentSpan(appProtocolInfoVo));
                // The URLSpan reacts to taps only with a movement method set; without this line
                // the link is drawn but cannot be clicked.
                contentView.setMovementMethod(LinkMovementMethod.getInstance());
                agreeButton.setText(appProtocolInfoVo.getEnterBtnTxt());
                agreeButton.setBackground(DrawableUtils.createRoundRect(getResources().getColor(R.color.primary),
                        getResources().getColor(R.color.primary),
                        DensityUtils.dp2px(20.0F),
                        DensityUtils.dp2px(1.0F)
                ));
                agreeButton.setTextColor(getResources().getColor(R.color.white));

                disagreeButton.setText(appProtocolInfoVo.getCancelBtnTxt());
                disagreeButton.setBackground(DrawableUtils.createRoundRect(getResources().getColor(R.color.white),
                        getResources().getColor(R.color.primary),
                        DensityUtils.dp2px(20.0F),
                        DensityUtils.dp2px(1.0F)
                ));
                disagreeButton.setTextColor(getResources().getColor(R.color.primary));

            }
        } else {
            dismiss();
            Logger.error("数据有误！！！");
            ToastUtils.showShort("数据有误！！！");
        }




    }
}
