/*
 * Shows a full-screen, initially undimmed dialog with a share panel that slides up shortly after
 * each resume. A 100 ms timer calls animateIn, which raises the window dim to 0.7 while moving the
 * panel from its measured height to 0. Tapping the container or either panel item runs the reverse
 * animation, and the dialog is dismissed when that animation ends. A SharePanelEvent read from the
 * arguments supplies the title and icon, and its url is what the first item copies.
 */
package com.midelia.lib.base.widget;

import app.eventbus.EventBus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.FrameLayout;

import app.util.AppContext;
import app.util.DensityUtils;
import app.util.RxTransformers;
import app.util.ToastUtils;

import base.BaseDialog;

import com.alibaba.android.arouter.facade.annotation.Route;

import java.util.concurrent.TimeUnit;

import androidx.annotation.Nullable;

import com.midelia.suianju.R;

import io.reactivex.rxjava3.core.Observable;

@Route(path = "/module_base/fragment/share_panel_dialog")
public class SharePanelDialogFragment extends BaseDialog {

    private SharePanelView panel;
    private FrameLayout container;
    private SharePanelEvent panelEvent;

    /**
     * Carries the data the panel shows and shares. It arrives through the arguments under
     * extra_key_data, and the second item publishes an empty instance on the event bus.
     */
    public static class SharePanelEvent implements Parcelable {
        private String url;
        private String title;
        // Not written to the parcel
        private BitmapDrawable icon;

        public SharePanelEvent() {

        }

        public BitmapDrawable getIcon() {
            return icon;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public void setIcon(BitmapDrawable icon) {
            this.icon = icon;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The url is written before the title, and the Parcel constructor must read them back
            // in that same order.
            dest.writeString(this.url);
            dest.writeString(this.title);
        }

        public SharePanelEvent(Parcel in) {
            this.url = in.readString();
            this.title = in.readString();
        }

        public static final Creator<SharePanelEvent> CREATOR = new Creator<SharePanelEvent>() {
            @Override
            public SharePanelEvent createFromParcel(Parcel source) {
                return new SharePanelEvent(source);
            }

            @Override
            public SharePanelEvent[] newArray(int size) {
                return new SharePanelEvent[size];
            }
        };
    }

    private void animateOut() {
        // Fades the dim from 0.7 to 0 while moving the panel down by its own measured height; the
        // true flag makes the dialog dismiss at the end.
        runPanelAnimation(true, new float[]{0.7f, 0f}, new float[]{0, panel.getMeasuredHeight()});
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_share_panel;
    }

    @Override
    public int getDialogWidth() {
        // The dialog window spans the full screen width and height.
        return DensityUtils.getScreenWidth();
    }

    @Override
    public int getDialogHeight() {
        return DensityUtils.getScreenHeight();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the fragment replays the slide-in.
        showPanelDelayed();
    }

    @Override
    public float getDimAmount() {
        // The window starts with no dim; the entry animation raises it to 0.7.
        return 0f;
    }

    private void onContainerClick(View view) {
        animateOut();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        container = view.findViewById(R.id.share_panel_container);
        panel = view.findViewById(R.id.share_panel_view);
        // Without arguments or an event, the title and icon stay unset, and the first item copies
        // nothing.
        if (this.getArguments() != null) {
            panelEvent = getArguments().getParcelable("extra_key_data");
        }
        if (panelEvent != null) {
            panel.setTitle(panelEvent.getTitle());
            panel.setUrlIcon(panelEvent.getIcon());
        }

        container.setOnClickListener(this::onContainerClick);

        panel.setOnItemClickListener(new SharePanelView.SharePanelListener() {
            @Override
            public void onFirstItemClick() {
                if (panelEvent != null) {
                    // The url goes on the clipboard as plain text. The panel closes whether or not
                    // there was an event to copy.
                    ClipboardManager clipboard = (ClipboardManager) AppContext.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Label", panelEvent.getUrl());
                    clipboard.setPrimaryClip(clip);
                    ToastUtils.showShort("已复制");
                }
                animateOut();
            }

            @Override
            public void onSecondItemClick() {
               animateOut();
                // The published event is a new, empty instance with no url, title or icon.
                EventBus.getInstance().publish(new SharePanelEvent());
            }

        });

    }

    /**
     * The timer tick is ignored; the Long parameter and the throws clause only match the consumer
     * that doOnNext expects.
     */
    private void animateIn(Long tick) throws Throwable {
        runPanelAnimation(false, new float[]{0f, 0.7f}, new float[]{panel.getMeasuredHeight(), 0});
    }

    // Slides the panel in shortly after the dialog becomes visible
    private void showPanelDelayed() {
        // After 100 ms the tick passes through the io/main transformer, and bindToLifecycle ties
        // the subscription to the fragment's lifecycle.
        Observable.timer(100, TimeUnit.MILLISECONDS)
                .compose(RxTransformers.ioMainTransformer())
                .compose(bindToLifecycle())
                .doOnNext(this::animateIn).subscribe();
    }

    /**
     * Makes the panel visible first, then animates the window's dimAmount property by reflection
     * together with the panel's translationY, both over 300 ms.
     */
    private void runPanelAnimation(boolean isFinish, float[] alpha, float[] pos) {
        panel.setVisibility(View.VISIBLE);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(getDialog().getWindow(), "dimAmount", alpha);
        ObjectAnimator translationY =
                ObjectAnimator.ofFloat(panel, "translationY", pos);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(translationY).with(alphaAnim);
        animatorSet.setDuration(300);
        // Cancels the running set if the panel is detached from its window.
        panel.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                animatorSet.cancel();
            }
        });
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Only the exit run dismisses. Android also calls onAnimationEnd after a cancel,
                // so a detach during the exit animation still leads to dismiss.
                if (isFinish) {
                    dismiss();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });
        animatorSet.start();
    }
}
