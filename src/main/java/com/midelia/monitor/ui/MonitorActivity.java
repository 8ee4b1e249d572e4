/*
 * Live camera monitor page, reached by ARouter path, that serves as the view for a
 * VideoPlayPresenter. The presenter reads the launching intent and drives playback on the
 * SurfaceView's holder. It calls back through the view methods to set the title, signal text, mute
 * icon, video level, talk state, recording bar, PTZ panel and orientation. Clicks go through
 * bindClick into handleViewClick, which forwards them to the presenter, asking for audio or
 * storage permission first for talk and snapshot. Playback is released on every stop and restarted
 * from the same intent on restart, and a one-second clock refreshes the time label.
 */
package com.midelia.monitor.ui;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import android.Manifest;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import rom.autostart.StatusBarHelper;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.midelia.lib.base.mvp.AbstractMvpActivity;
import com.midelia.lib.base.utils.permission.vo.PermissionListInfoVo;
import com.midelia.lib.base.widget.BackTitleBar;
import com.midelia.lib.base.widget.StatusView;
import com.midelia.monitor.ui.widget.MonitorButton;
import com.midelia.monitor.ui.widget.MonitorPTZView;
import com.midelia.monitor.ui.widget.MonitorRecordLayout;

import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.reactivex.rxjava3.core.Observable;

import me.jessyan.autosize.AutoSizeCompat;

import com.midelia.suianju.R;

import com.jakewharton.rxbinding4.view.RxView;

import base.ActivityPresenter;

import video.player.VideoPlayPresenter;
import video.player.VideoPlayPresenterImpl;

import app.util.DateUtil;
import app.util.DensityUtils;
import app.util.DrawableUtils;
import app.util.Logger;
import app.util.RxTransformers;

import kotlin.Unit;

import app.permission2.PermissionRejectCallback;

import permission.PermissionUtils;

@Route(path = "/module_monitor/activity/monitor")
public class MonitorActivity extends AbstractMvpActivity<VideoPlayPresenter> implements VideoPlayPresenter.VideoPlayView {
    private BackTitleBar            titleBar;
    private FrameLayout             container;
    private SurfaceView             surfaceView;        //播放视图
    private TextView                timeText;           //时间文本
    private TextView                signalText;         //信号文本
    private ImageView               intercomIcon;       //对讲图标
    private ImageView               muteIcon;           //静音图标
    private TextView                levelText;          //清晰度切换
    /**
     * Bound to the iv_snapshot view, but handleViewClick treats it as the full-screen toggle.
     */
    private ImageView               fullScreenIcon;
    private LinearLayout            toolbarLayout;      //底部工具栏
    private LinearLayout            recordPanel;        //底部录制面板
    private MonitorButton recordButton = null;     //底部录制按钮
    private MonitorButton           photoButton;        //底部拍照按钮
    private MonitorButton           intercomButton;     //底部对讲按钮
    private TextView                noticeText;
    /**
     * Shown by showRecordLayout while recording, in place of recordPanel; tapping it stops
     * recording through the presenter.
     */
    private MonitorRecordLayout recordLayout = null;     //录制提示布局
    private MonitorPTZView ptzView;            //云控制面板
    private StatusView              statusView;         //云控制状态信息

    @Override
    public void initContent(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_monitor);
        titleBar = findViewById(R.id.title_bar);
        container = findViewById(R.id.fl_container);
        surfaceView = findViewById(R.id.surface_view);
        timeText = findViewById(R.id.tv_time);
        signalText = findViewById(R.id.tv_signal);
        intercomIcon = findViewById(R.id.iv_intercom);
        muteIcon = findViewById(R.id.iv_mute);
        levelText = findViewById(R.id.tv_level);
        fullScreenIcon = findViewById(R.id.iv_snapshot);
        toolbarLayout = findViewById(R.id.ll_toolbar);
        recordPanel = findViewById(R.id.ll_record_panel);
        recordLayout = findViewById(R.id.record_layout);
        noticeText = findViewById(R.id.tv_notice);
        ptzView = findViewById(R.id.ptz_view);
        recordButton = findViewById(R.id.btn_record);
        photoButton = findViewById(R.id.btn_photo);
        intercomButton = findViewById(R.id.btn_intercom);
        statusView = findViewById(R.id.status_view);



        StatusBarHelper.setStatusBarColorHex(this, true, true, "#ffffff");

        // initControls dereferences the views found above, so it must come after every
        // findViewById; handleIntent runs last, once the controls and click bindings exist.
        initControls();

        // The presenter gets the intent here and again in onRestart, because onStop releases
        // playback each time the page is hidden.
        presenter.handleIntent(getIntent());
    }

    @Override
    public void onBackPressed() {
        // A hidden title bar means landscape mode, so back calls toggleFullScreen, which leads to
        // setFullScreen switching orientation, instead of leaving the page.
        if (isTitleBarGone()) {
            presenter.toggleFullScreen();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(@NotNull @NonNull Configuration newConfig) {
        Logger.error("屏幕切换");
        // Landscape is judged from the dp size, not newConfig.orientation: 667 wide by 375 high is
        // landscape and hides the title bar, toolbar container and status bar, while 375 by 667
        // shows them again.
        boolean isLandscape = newConfig.screenHeightDp < newConfig.screenWidthDp;
        // The title bar's visibility doubles as the landscape flag that isTitleBarGone reads for
        // the back key.
        titleBar.setVisibility(isLandscape ? View.GONE : View.VISIBLE);
        ((View) toolbarLayout.getParent()).setVisibility(isLandscape ? View.GONE : View.VISIBLE);
        StatusBarHelper.setStatusBarVisibility(this, !isLandscape);
        super.onConfigurationChanged(newConfig);

    }



    @Override
    public void onStop() {
        // Playback resources are released on every stop, not only on destroy; onRestart starts
        // playback again when the page comes back.
        presenter.release();
        super.onStop();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Reuses the stored intent so the presenter can start playback again after onStop released
        // it.
        presenter.handleIntent(getIntent());
    }

    @Override
    public void setTitle(String text) {
        titleBar.setTitle(text);
    }



    @Override
    public VideoPlayPresenter createPresenter() {
        // The presenter is built with this activity as its view, so its callbacks land in the view
        // methods below.
        this.presenter = new VideoPlayPresenterImpl(this);
        return presenter;
    }

    @Override
    public void showMessage(String message) {
        // The message is prefixed with the label for signal, so "good" shows as 信号：good.
        signalText.setText(String.format("信号：%s", message));
    }

    @Override
    public void setPtzPanelVisible(boolean visible) {
        ((View) ptzView.getParent()).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setPtzCommand(String direction, String command) {
        statusView.showStatus(direction, command);
    }

    @Override
    public void setFullScreen(boolean fullScreen) {
        // Full screen locks landscape and rescales AutoSize against a 667 design width, while
        // portrait uses 375; any configuration change that follows is handled in
        // onConfigurationChanged, which hides or shows the page chrome.
        setRequestedOrientation(fullScreen ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        AutoSizeCompat.autoConvertDensity(this.getResources(), fullScreen ? 667 : 375, true);
    }

    @Override
    public void setMuted(boolean muted) {
        muteIcon.setImageResource(muted ? R.drawable.ic_mute_on : R.drawable.ic_mute_off);
    }

    @Override
    public SurfaceHolder getSurfaceHolder() {
        return surfaceView.getHolder();
    }

    @Override
    public void setVideoLevel(String level) {
        levelText.setText(level);
    }

    @Override
    public void setTalkNoticeVisible(boolean visible) {
        noticeText.setVisibility(visible ? View.VISIBLE : View.GONE);
        // The text is set on every call, visible or not; it warns that talk on this device is
        // one-way, so while the phone speaks the device can only listen.
        noticeText.setText("注意：此设备通话时，只能单方向对讲（手机端讲时，设备端只能听）！");
    }

    @Override
    public void addSurfaceCallback(SurfaceHolder.Callback callback) {
        // Lets the presenter learn when the surface is created or destroyed, since playback needs
        // a valid surface.
        surfaceView.getHolder().addCallback(callback);
    }



    private boolean isTitleBarGone() {
        // Reliable as a landscape test only because onConfigurationChanged hides the title bar in
        // landscape and nowhere else.
        return titleBar.getVisibility() == View.GONE;
    }

    private void initControls() {
        recordButton.setButton(R.drawable.ic_record_pressed, R.drawable.ic_record, "录制");
        photoButton.setButton(R.drawable.ic_photo_pressed, R.drawable.ic_photo, "拍照");

        // Runs before any click binding, so the talk icon and button start in the idle state.
        setTalking(false);   //对讲默认未开启

        startClock();       //启动时间显示

        resetView();        //复位视图

        // The PTZ panel stays hidden until the presenter calls setPtzPanelVisible(true).
        setPtzPanelVisible(false);   //云台面板默认未启动

        //事件绑定
        bindClick(intercomIcon);        //对讲
        bindClick(muteIcon);
        bindClick(levelText);           //切换清晰度
        bindClick(fullScreenIcon);        //全屏切换
        bindClick(photoButton);           //拍照
        bindClick(intercomButton);           //对讲
        bindClick(recordButton);             //录制
        bindClick(recordLayout);
        // PTZ actions skip the click throttle and loading transformer and go straight to the
        // presenter.
        ptzView.setOnActionClickListener((direction, command) -> sendPtzCommand(direction, command));
    }

    /**
     * 更新当前时间
     */
    private void updateTime(Long second) throws Throwable {
        // The tick count is ignored; the current wall-clock time in milliseconds is passed to
        // DateUtil as a string and formatted to the second.
        String today = DateUtil.formatDate(String.valueOf(System.currentTimeMillis()), "yyyy-MM-dd HH:mm:ss");
        timeText.setText(today);
    }

    /**
     * 处理页面控件的点击事件
     *
     * @param view 被点击的控件
     */
    private void handleViewClick(final View view, Unit ignore) throws Throwable {
        // Talk and snapshot wrap the permission request in an Observable.just(0) chain, so it runs
        // after the loading, thread and lifecycle transformers; the emitted 0 is not used by the
        // callbacks.
        if (view == intercomIcon || view == intercomButton) {       //对讲按钮
            Observable.just(0).compose(RxTransformers.loadingTransformer(this)).compose(RxTransformers.ioMainTransformer()).compose(bindToLifecycle()).doOnNext(e -> requestRecordAudioPermission(e)).subscribe();

        } else if (view == muteIcon) {      //静音按钮
            // Mute, level and full-screen changes come back through setMuted, setVideoLevel and
            // setFullScreen when the presenter updates state.
            presenter.toggleSound();
        } else if (view == levelText) {     //清晰度按钮
            presenter.switchVideoLevel();
        } else if (view == fullScreenIcon) {      //全屏按钮
            presenter.toggleFullScreen();
        } else if (view == photoButton) {
            Observable.just(0).compose(RxTransformers.loadingTransformer(this)).compose(bindToLifecycle()).doOnNext(e-> checkStoragePermission(e)).subscribe();
        } else if (view == recordButton) {     //录制按钮
            // Recording starts from the button and stops from a tap on the recording bar; the
            // presenter then calls showRecordLayout or resetView to swap the two.
            presenter.startRecord();
        } else if (view == recordLayout) {      //录制提示栏
            presenter.stopRecord();
        }
    }

    /**
     * Gives the anonymous permission callbacks access to the presenter; they cast it back to
     * VideoPlayPresenter before calling it.
     */
    public static ActivityPresenter getPresenter(MonitorActivity activity) {
        return activity.presenter;
    }

    private void checkStoragePermission(Integer integer) throws Throwable {
        // Snapshot needs both storage permissions. On grant it calls capturePicture, on rejection
        // a toast asks the user to enable the permission for screenshots, and cancel does nothing.
        requestPermissions(new PermissionRejectCallback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onRejected(PermissionListInfoVo permission) {
                //去开启权限
                showToast("请打开权限，方能进行截图！！！");
            }

            @Override
            public void onGranted() {
                ((VideoPlayPresenter) getPresenter(MonitorActivity.this)).capturePicture();
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private void requestRecordAudioPermission(Integer integer) throws Throwable {
        // Talk needs the microphone permission. On grant it calls onTalkClick, on rejection a
        // toast asks the user to enable recording for intercom, and cancel does nothing.
        requestPermissions(new PermissionRejectCallback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onRejected(PermissionListInfoVo permission) {
                //去开启权限
                showToast("请打开录音权限，方能进行对讲！！！");
            }

            @Override
            public void onGranted() {
                ((VideoPlayPresenter) getAudioPresenter(MonitorActivity.this)).onTalkClick();
            }
        }, Manifest.permission.RECORD_AUDIO);
    }

    public static ActivityPresenter getAudioPresenter(MonitorActivity activity) {
        return activity.presenter;
    }

    private void requestPermissions(PermissionRejectCallback callback, String... permissions) {
        // Every permission request on this page goes through this helper with the same tag string
        // and this activity as host.
        PermissionUtils.request(MonitorActivity.this, "permission", callback, permissions);
    }

    /**
     * 发送云控制指令
     *
     * @param direction 控制方向
     * @param command   控制命令
     */
    private void sendPtzCommand(String direction, String command) {
        presenter.sendPtzCommand(direction, command);
    }

    /**
     * 设置对讲状态
     */
    @Override
    public void setTalking(boolean talking) {
        // The label switches between talking and talk, and one image id feeds both the top icon
        // and the bottom button, so both always show the same state.
        String intercomText = talking ? "对讲中" : "对讲";
        int intercomImageId = talking ? R.drawable.ic_intercom_active : R.drawable.ic_intercom;
        intercomIcon.setImageResource(intercomImageId);
        intercomButton.setButton(R.drawable.ic_intercom_pressed, intercomImageId, intercomText);
    }

    /**
     * 重置视图样式
     */
    @Override
    public void resetView() {
        // Undoes showRecordLayout by showing the record and photo panel again and hiding the
        // recording bar.
        recordPanel.setVisibility(View.VISIBLE);
        recordLayout.hide();
    }

    /**
     * 绑定点击事件
     *
     * @param targetView 目标View
     */
    private void bindClick(View targetView) {
        // throttleFirst lets through only the first click in each one-second window: clicks at 0
        // s, 0.4 s and 1.2 s give actions at 0 s and 1.2 s, so a double tap acts once.
        RxView.clicks(targetView)
                .throttleFirst(1, TimeUnit.SECONDS)
                .compose(bindToLifecycle())
                .compose(RxTransformers.loadingTransformer(this))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(aVoid -> handleViewClick(targetView, aVoid))
                .subscribe();
    }

    /**
     * 监听触摸事件
     */
    private void observeTouch(View targetView) {
        RxView.touches(targetView)
                .compose(bindToLifecycle())
                .compose(RxTransformers.loadingTransformer(this))
                .compose(RxTransformers.mainTransformer())
                .doOnNext(event -> {

                })
                .subscribe();
    }

    private void startClock() {
        // interval first emits one second after subscribing, so the time label first updates after
        // one second; bindToLifecycle stops the timer with the page.
        Observable.interval(1, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.loadingTransformer(this))
                .compose(bindToLifecycle())
                .doOnNext(second -> updateTime(second))
                .subscribe();
    }

    @Override
    public void showRecordLayout() {
        // Hides the record and photo panel, then shows recordLayout with a rounded bar drawable
        // built from 6 dp and 1 dp values and a white circle as its icon.
        recordPanel.setVisibility(View.GONE);
        int iconColor = Color.parseColor("#ffffff");
        int barColor = Color.parseColor("#ff03dad8");
        Drawable barDrawable = DrawableUtils.createRoundedDrawable(barColor, barColor, DensityUtils.dpToPx(6.0F), DensityUtils.dpToPx(1.0F));
        Drawable iconDrawable = DrawableUtils.createCircleDrawable(iconColor, iconColor, 1);
        recordLayout.showWithDrawables(barDrawable, iconDrawable);
    }
}
