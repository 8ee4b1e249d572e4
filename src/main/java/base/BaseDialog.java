package base;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

/**
 * Base of the app's dialogs: a BaseFragment shown as a dialog, whose
 * content is the layout getLayoutId() names, sized by getDialogWidth/getDialogHeight and dimmed by
 * getDimAmount when it starts.
 */
public abstract class BaseDialog extends BaseFragment {

    /**
     * Layout of the dialog's content; 0 when a subclass builds its view in onCreateView itself.
     */
    public int getLayoutId() {
        return 0;
    }

    public int getDialogWidth() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    public int getDialogHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /**
     * 0 is no dimming and 1 is fully dark. It is applied in onStart.
     */
    public float getDimAmount() {
        return 0.5f;
    }

    /** Shows the dialog under the tag, unless it is already added (a fragment found by tag is reused). */
    public void showFragment(FragmentManager fragmentManager, String tag) {
        // A second show() of the same instance would add the fragment twice. While it is added,
        // the call does nothing.
        if (!isAdded()) {
            show(fragmentManager, tag);
        }
    }

    /** Whether a touch outside the dialog's window closes it; the dialog exists once the view is created. */
    public void setCanceledOnTouchOutside(boolean cancel) {
        // Before the dialog exists, this does nothing and the setting is lost.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(cancel);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With no layout, the parent decides the view, and the title feature stays as it is.
        if (getLayoutId() == 0) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        Dialog dialog = getDialog();
        if (dialog != null) {
            // A window feature must be requested before the window's content is set, which is why
            // it happens here and not in onStart.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // Not attached here; the dialog places the view in its window itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    @CallSuper
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window != null) {
            // A transparent window background lets the layout's own background and shape show
            // instead of the default frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Size and dim are set once the dialog has been created, so they apply every time the
            // dialog starts.
            window.setLayout(getDialogWidth(), getDialogHeight());
            window.setDimAmount(getDimAmount());
        }
    }
}
