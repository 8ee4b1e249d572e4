/*
 * Overlays a screen with its loading or error state. It is hidden on success; otherwise it shows
 * either a loading indicator or a block with an icon and an action button styled for the empty or
 * failed case. setup(type) is the single switch point: it sets visibility, picks the state, then
 * reports the same type string to the OnStatusListener and the StatusViewDelegate. showStatus runs
 * setup and then replaces the button's default label with the caller's text. While a listener is
 * set, every click on the action button is forwarded as onRetryClick, whichever state is showing.
 */
package com.midelia.lib.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.wang.avi.AVLoadingIndicatorView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import com.midelia.suianju.R;

import app.util.DensityUtils;

/**
 * 状态视图
 */
public class StatusView extends FrameLayout {
  private LinearLayout contentView;
  private ImageView statusIcon;
  private CommonButton actionButton;
  private OnStatusListener listener;
  private StatusViewDelegate delegate;
  private AVLoadingIndicatorView loadingIndicator;

  public StatusView(@NonNull Context context) {
    this(context, null);
  }

  public StatusView(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public StatusView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    inflate(context, R.layout.layout_status_view, this);
    contentView = findViewById(R.id.content_view);
    statusIcon = findViewById(R.id.status_icon);
    actionButton = findViewById(R.id.action_button);
    loadingIndicator = findViewById(R.id.loading_indicator);
    // The view starts hidden; no listener or delegate can be set yet, so this first setup notifies
    // no one.
    setup(StatusType.SUCCESS);
    actionButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null) {
          listener.onRetryClick();
        }
      }
    });
  }

  /**
   * 显示状态
   * @param type 状态类型
   * @param text 文本内容
   */
  public void showStatus(@StatusType String type, String text) {
    // The text must come after setup, because the empty and fail states write their own default
    // label.
    setup(type);
    setEmptyStatus(text);
  }

  // Sets only the text: the state stays as setup(type) left it.
  private void setEmptyStatus(String text) {
    actionButton.setText(text);
  }

  public void setOnStatusListener(OnStatusListener listener) {
    this.listener = listener;
  }

  public void setStatusViewDelegate(StatusViewDelegate delegate) {
    this.delegate = delegate;
  }

  public void setup(@StatusType String type) {
    // A switch on a String compares with equals, so a null type throws NullPointerException; any
    // unknown string, such as "error", falls to default and shows the empty state.
    switch (type) {
      case StatusType.SUCCESS:
        setVisibility(GONE);
        break;
      case StatusType.EMPTY:
        setVisibility(VISIBLE);
        showEmptyState();
        break;
      case StatusType.FAILS:
        setVisibility(VISIBLE);
        showFailState();
        break;
      case StatusType.LOADING:
        setVisibility(VISIBLE);
        showLoadingState();
        break;
      default:
        setVisibility(VISIBLE);
        showEmptyState();
        break;
    }

    // Both callbacks fire on every call, including SUCCESS and repeats of the current type.
    if (listener != null) {
      listener.onStatusChanged(type);
    }

    if (delegate != null) {
      delegate.onStatusChanged(type, this);
    }
  }

  private void showContent() {
    loadingIndicator.setVisibility(GONE);
    contentView.setVisibility(VISIBLE);
  }

  private void showEmptyState() {
    showContent();
    statusIcon.setImageResource(R.drawable.status_icon);
    actionButton.setText("数据为空");
    // Every colour here has alpha 00, so in all three button states only the red text is visible.
    actionButton.setStateStyle(CommonButton.ButtonState.NORMAL,
            Color.parseColor("#00ffffff"), Color.parseColor("#00ffffff"),
            DensityUtils.dpToPx(15),
            DensityUtils.dpToPx(0.5f)
    ).setStateStyle(CommonButton.ButtonState.FOCUSED,
            Color.parseColor("#00ffffff"), Color.parseColor("#00ffffff"),
            DensityUtils.dpToPx(15),
            DensityUtils.dpToPx(0.5f)
    ).setStateStyle(CommonButton.ButtonState.PRESSED,
            Color.parseColor("#00ffffff"), Color.parseColor("#00ffffff"),
            DensityUtils.dpToPx(15),
            DensityUtils.dpToPx(0.5f))
            .applyStateBackground();
    actionButton.setTextColor(Color.parseColor("#D1000B"));
    // The button is not focusable in the empty state, but clicks still reach the retry listener.
    actionButton.setFocusable(false);
  }

  private void showFailState() {
    showContent();
    statusIcon.setImageResource(R.drawable.status_icon);
    actionButton.setText("加载失败");
    // The normal state pairs a transparent colour with red, while the focused and pressed states
    // use red for both colours.
    actionButton.setStateStyle(CommonButton.ButtonState.NORMAL,
            Color.parseColor("#00ffffff"), Color.parseColor("#D1000B"),
            DensityUtils.dpToPx(15),
            DensityUtils.dpToPx(0.5f)
    ).setStateStyle(CommonButton.ButtonState.FOCUSED,
            Color.parseColor("#D1000B"), Color.parseColor("#D1000B"),
            DensityUtils.dpToPx(15),
            DensityUtils.dpToPx(0.5f)
    ).setStateStyle(CommonButton.ButtonState.PRESSED,
            Color.parseColor("#D1000B"), Color.parseColor("#D1000B"),
            DensityUtils.dpToPx(15),
            DensityUtils.dpToPx(0.5f))
            .applyStateBackground();
    actionButton.setStateTextColors(Color.parseColor("#ffffff"), Color.parseColor("#ffffff"),
            Color.parseColor("#d1000b"));
    actionButton.setFocusable(true);
  }

  /**
   * Loading shows only the indicator and hides the icon-and-button block.
   */
  private void showLoadingState() {
    loadingIndicator.setVisibility(VISIBLE);
    contentView.setVisibility(GONE);
  }

  public interface OnStatusListener {
    /**
     * 重试按钮被点击
     */
    void onRetryClick();

    /**
     * 状态视图改变
     * @param type 状态类型
     */
    void onStatusChanged(@StatusType String type);
  }

  public interface StatusViewDelegate {
    void onStatusChanged(@StatusType String type, StatusView view);
  }

  /**
   * StatusType is source-retained, so only lint checks these strings; at run time any string
   * reaches setup.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface StatusType {
    String SUCCESS = "success";
    String FAILS = "fails";
    String EMPTY = "empty";
    String LOADING = "loading";
  }
}
