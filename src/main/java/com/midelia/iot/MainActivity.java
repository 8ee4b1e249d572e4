/*
 * Builds a hub screen: once content is initialised it logs in and stores the returned token in the
 * module session, routes clicks on several layout views to other screens, the QR scanner or an
 * asset image reload, and logs WifiEvent objects from the event bus. It also creates an Observable
 * whose emitter is captured into a field, so helper methods can push the items list or new
 * WifiEvent objects into it; on the main thread each value goes through a merge step backed by a
 * shared result list. Other helpers request permissions, feed a blocking queue, and ask for a
 * Wi-Fi network on Android 10 and above. The emit helpers depend on initContent having subscribed
 * to that Observable first, because emitter is only assigned then.
 */
package com.midelia.iot;

import app.eventbus.EventBus;
import app.eventbus.BaseObserver;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.os.Bundle;
import android.os.PatternMatcher;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.midelia.api.vo.AppLoginVo;
import com.midelia.api.vo.AppOauthHeadVo;
import com.midelia.lib.base.mvp.AbstractBaseActivity;
import com.midelia.lib.base.utils.permission.vo.PermissionListInfoVo;

import module.ModuleManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.SingleEmitter;

import io.reactivex.rxjava3.schedulers.Schedulers;

import transform.Transformers;

import io.reactivex.rxjava3.functions.BiConsumer;
import io.reactivex.rxjava3.functions.Supplier;

import com.jakewharton.rxbinding4.view.RxView;

import app.iot.gateway.BitmapShowFunction;
import app.iot.gateway.ListMergeFunction;
import com.midelia.suianju.R;
import app.iot.gateway.WifiEvent;

import app.util.ImageFileUtil;
import app.util.Logger;
import app.util.RxTransformers;
import app.util.StoragePaths;
import app.util.ToastUtils;

import kotlin.Unit;

import com.alibaba.android.arouter.launcher.ARouter;

import api.ApiClient;

import app.permission2.PermissionRejectCallback;

import permission.PermissionUtils;

public class MainActivity extends AbstractBaseActivity {
    /**
     * Filled in initContent with the 100 strings "0" to "99"; the emitItems helpers push this same
     * list instance, not a copy.
     */
    public List<String> items=new ArrayList<>();
    /**
     * Assigned by bindEmitter when the source built in initContent is subscribed, and null before
     * that, so every emit helper requires initContent to have run.
     */
    private ObservableEmitter<Object> emitter;

    /**
     * Callable meant to run off the main thread: it starts a camera and fine-location permission
     * request, then holds its thread until a callback calls finish, and returns the outcome string
     * a callback stored in the outer resultHolder.
     */
    public class PermissionTask implements Callable<String> {

        /**
         * Volatile so that clearing the flag from a callback thread becomes visible to the loop in
         * call.
         */
        private volatile boolean waiting = true;

        @Override
        public String call() throws Exception {

            Logger.debug("Thread:" + Thread.currentThread().getName());
            String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION};
            // Each callback writes its outcome into resultHolder before calling finish, so the
            // store comes before the volatile write and is visible once the loop exits; the
            // strings mean "failed - rejected", "failed" and "success".
            PermissionUtils.request(MainActivity.this, "permission", new PermissionRejectCallback() {
                @Override
                public void onRejected(PermissionListInfoVo permissionListInfoVo) {
                    Logger.debug("Thread:" + Thread.currentThread().getName());
                    Logger.debug("失败-拒绝");
                    resultHolder[0] = "失败-拒绝";
                    finish();
                }

                @Override
                public void onCancel() {
                    Logger.debug("Thread:" + Thread.currentThread().getName());
                    Logger.debug("失败");
                    resultHolder[0] = "失败";
                    finish();
                }

                @Override
                public void onGranted() {
                    Logger.debug("Thread:" + Thread.currentThread().getName());
                    Logger.debug("成功");
                    resultHolder[0] = "成功";
                    finish();
                }
            }, permissions);

            // Spins until one of the permission callbacks calls finish()
            while (waiting) {

            }

            return resultHolder[0];
        }

        public void finish() {
            waiting=false;
        }
    }

    /**
     * Touches a view, so it must run on the main thread; it returns its input so it can serve as a
     * mapping step.
     */
    private Bitmap displayBitmap(Bitmap bitmap) throws Throwable {
        ((ImageView) findViewById(R.id.iv_logo)).setImageBitmap(bitmap);
        return bitmap;
    }

    /**
     * Opens the asset at the given path and hands the stream to ImageFileUtil.decodeBase64Bitmap,
     * whose Observable result becomes the flatMap source in loadBase64Image.
     */
    private ObservableSource<Bitmap> openAsset(String url) throws Throwable {
        AssetManager assetManager = getResources().getAssets();
        InputStream inputStream = assetManager.open(url);
        return ImageFileUtil.decodeBase64Bitmap(inputStream, false);
    }

    /**
     * Sends a password-grant login request; the response is converted to AppLoginVo, scheduled
     * through the io/main transformer, bound to the activity lifecycle, and its token is stored in
     * the module session as a side effect of doOnNext.
     */
    private void loginAndFetch() {
        ApiClient.getInstance()
                .getAuthApi()
                .login("CLIENT_ID", "CLIENT_SECRET", "all", "password", new AppOauthHeadVo("13800000000", "USER_PASSWORD", "CLIENT_ID", "CLIENT_ID_android", "12", "4"))
                .compose(RxTransformers.bindActivity(this))
                .compose(Transformers.convertTo(AppLoginVo.class))
                .compose(RxTransformers.ioMainTransformer())
                .compose(bindToLifecycle())
                .doOnNext(vo -> ModuleManager.getInstance().getSession().setToken(vo.getToken()))
                .subscribe();
    }

    /**
     * One-slot array so anonymous callbacks can write a result; both PermissionTask and
     * awaitResult read it.
     */
    private final String[] resultHolder = new String[1];
    private final Object lock = new Object();

    /**
     * Waits on lock while the slot is null or empty, as TextUtils.isEmpty treats both as empty,
     * and re-checks after every wake-up, so it returns only after another thread stores a
     * non-empty value and notifies lock.
     */
    private String awaitResult() throws InterruptedException {
        synchronized (lock) {
            Logger.debug("Thread:" + Thread.currentThread().getName());
            while (TextUtils.isEmpty(resultHolder[0])) {
                Logger.debug("Thread:" + Thread.currentThread().getName());
                Logger.debug("等待。。。");
                lock.wait();
            }
        }
        Logger.debug("Thread解锁");
        return resultHolder[0];
    }

    /**
     * Reads the base64.text asset, decodes it into a bitmap, passes it through BitmapShowFunction,
     * then saves a copy as 1.png in the pictures directory at quality 100; errors are logged both
     * in doOnError and in the subscriber.
     */
    private void loadBase64Image() {
        Observable.just("base64.text")
                .compose(RxTransformers.loadingTransformer(this))
                .flatMap(url->openAsset(url))
                .compose(bindToLifecycle())
                .compose(RxTransformers.ioMainTransformer())
                .map(new BitmapShowFunction(this))
                .compose(RxTransformers.mainTransformer())
                .doOnError((throwable)-> Logger.debug("throwable:"+throwable.getMessage()))
                .doOnNext(bitmap -> ImageFileUtil.saveBitmapToFile(StoragePaths.getPicturesDir() + "/1.png", bitmap.copy(bitmap.getConfig(), false), 100))
                .subscribe(bitmap -> { }, throwable -> Logger.debug("throwable:" + throwable.getMessage()));

    }

    /**
     * Starts seven one-shot sources: three that emit the items list at once and four 20 ms timers
     * that each emit one WifiEvent, each passed through mainTransformer before its emit helper
     * runs.
     */
    private void startTimers() {
        Observable.timer(20, TimeUnit.MILLISECONDS)
                .compose(RxTransformers.mainTransformer())
                .doOnNext(aLong -> emitEventFourth(aLong))
                .subscribe();

        Observable.just(0)
                .compose(RxTransformers.mainTransformer())
                .doOnNext(integer -> emitItemsFirst(integer))
                .subscribe();
        Observable.just(0)
                .compose(RxTransformers.mainTransformer())
                .doOnNext(integer -> emitItemsSecond(integer))
                .subscribe();
        Observable.just(0)
                .compose(RxTransformers.mainTransformer())
                .doOnNext(integer -> emitItemsThird(integer))
                .subscribe();

        Observable.timer(20, TimeUnit.MILLISECONDS)
                .compose(RxTransformers.mainTransformer())
                .doOnNext(aLong -> emitEventFirst(aLong))
                .subscribe();
        Observable.timer(20, TimeUnit.MILLISECONDS)
                .compose(RxTransformers.mainTransformer())
                .doOnNext(aLong ->emitEventSecond(aLong))
                .subscribe();
        Observable.timer(20, TimeUnit.MILLISECONDS)
                .compose(RxTransformers.mainTransformer())
                .doOnNext(aLong ->emitEventThird(aLong))
                .subscribe();
    }

    /**
     * The three items helpers ignore their argument and push the same items list, so the merge
     * step sees the identical instance each time.
     */
    private void emitItemsFirst(Integer index) throws Throwable{
        emitter.onNext(items);
    }
    private void emitItemsSecond(Integer index) throws Throwable{
        emitter.onNext(items);
    }
    private void emitItemsThird(Integer index) throws Throwable{
        emitter.onNext(items);
    }


    /**
     * Each event helper pushes a fresh WifiEvent, ignoring the timer value, which is always 0.
     */
    private void emitEventFirst(Long aLong) throws Throwable{
        emitter.onNext(new WifiEvent());
    }
    private void emitEventSecond(Long aLong) throws Throwable{
        emitter.onNext(new WifiEvent());
    }
    private void emitEventThird(Long aLong) throws Throwable{
        emitter.onNext(new WifiEvent());
    }
    private void emitEventFourth(Long aLong) throws Throwable{
        emitter.onNext(new WifiEvent());
    }


    /**
     * Joins items with ", " after the first, so "1", "4", "5" would become "1, 4, 5"; here "2" is
     * mapped to an error, which ends the stream before any value is collected, so the value goes
     * through doOnError and onErrorReturn, and blockingGet rethrows from there.
     */
    private String joinStrings() {
        String[] strings = {"1", "2", "3", "4", "5"};
        Observable<String> stringSubject = Observable.fromArray(strings);

        return stringSubject.flatMap(item -> {
                    if ("3".equals(item) || "2".equals(item)) {
                        return Observable.error(new Throwable(item));
                    } else {
                        return Observable.just(item);
                    }

                }).collectInto(new StringBuilder(), (stringBuilder, s) -> {
                    if (stringBuilder.length() == 0) {
                        stringBuilder.append(s);
                    } else {
                        stringBuilder.append(", ");
                        stringBuilder.append(s);
                    }
                })
                .doOnError(throwable -> {
                    Logger.debug(throwable);
                })
                .onErrorReturn(throwable -> {
                    // Fails with a NullPointerException instead of returning a fallback
                    throw null;
                })
                .blockingGet().toString();
    }

    /**
     * Runs PermissionTask on a one-thread executor; shutdown lets the submitted task finish but
     * rejects further ones, and get holds the calling thread until call returns, giving for
     * example "result:成功".
     */
    private String runTaskAndGetResult() throws InterruptedException, ExecutionException {
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        PermissionTask permissionTask = new PermissionTask();
        FutureTask<String> stringFutureTask = new FutureTask<>(permissionTask);
        executorService.submit(stringFutureTask);
        executorService.shutdown();

        Logger.debug("同步结束。。。");
        return String.format("result:%s", stringFutureTask.get());
    }


    /**
     * Appends each element in order, so the result is "12345"; each step logs the builder before
     * appending. The observeOn after collect does not change where collecting happens, and
     * blockingGet waits for the single value.
     */
    private String concatStrings() {
        String[] strings = {"1", "2", "3", "4", "5"};
        return Observable.fromArray(strings)
                .collect(new Supplier<StringBuilder>() {
                    @Override
                    public StringBuilder get() throws Throwable {
                        return new StringBuilder();
                    }
                }, new BiConsumer<StringBuilder, String>() {
                    @Override
                    public void accept(StringBuilder stringBuilder, String s) throws Throwable {
                        Logger.debug("s:" + stringBuilder);
                        Logger.debug("s2:" + s);
                        stringBuilder.append(s);
                    }
                })
                .observeOn(Schedulers.io())
                .blockingGet().toString();

    }

    /**
     * Asks for settings-write, coarse location and camera permissions; each callback only logs the
     * outcome.
     */
    private void requestPermissions() {
        String[] permissions = {Manifest.permission.WRITE_SETTINGS, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA};
        PermissionUtils.request(this, "permission", new PermissionRejectCallback() {
            @Override
            public void onRejected(PermissionListInfoVo permissionListInfoVo) {
                Logger.debug(permissionListInfoVo);
            }

            @Override
            public void onCancel() {
                Logger.debug("取消");
            }

            @Override
            public void onGranted() {
                Logger.debug("全部授权！");
            }
        }, permissions);
    }


    /**
     * setContentView must come first, because every findViewById and click binding below depends
     * on the inflated layout.
     */
    @Override
    public void initContent(@androidx.annotation.Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_iot_hub);

        loginAndFetch();

        View setting = findViewById(R.id.ll_0);
        RxView.clicks(setting).observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).doOnNext(avoid -> {
            ARouter.getInstance().build("/module_iot/activity/iot_main").navigation();
        }).subscribe();

        RxView.clicks(findViewById(R.id.ll_1)).observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).doOnNext(avoid -> {
            ARouter.getInstance().build("/module_iot/activity/gateway_list").navigation();
        }).subscribe();

        RxView.clicks(findViewById(R.id.ll_2)).observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).doOnNext(avoid -> {
            ARouter.getInstance().build("/module_iot/activity/tcp").navigation();
        }).subscribe();
        RxView.clicks(findViewById(R.id.ll_6)).observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).doOnNext(avoid -> {
            ARouter.getInstance().build("/module_iot/activity/udp").navigation();
        }).subscribe();

        // ll_4 opens the QR scanner for a result and ll_5 reloads the asset image; all click
        // streams are bound to the lifecycle so they stop with the activity.
        RxView.clicks(findViewById(R.id.ll_4)).observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).doOnNext(this::openQrCode).subscribe();

        RxView.clicks(findViewById(R.id.ll_5)).observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).doOnNext(this::onRefreshClicked).subscribe();

        ((ImageView) findViewById(R.id.iv_logo)).setImageResource(R.drawable.lf_7_1);

        // Logs every WifiEvent delivered to this activity through the event bus.
        EventBus.getInstance().bindActivity(this, new BaseObserver<WifiEvent>() {
            @Override
            public void accept(WifiEvent wifiEvent) throws Throwable {
                Logger.debug(wifiEvent);
            }
        });

        for(int i=0;i<100;i++){
            items.add(String.valueOf(i));
        }
        // Accumulator handed to ListMergeFunction; it lives as long as this subscription and
        // carries state between emissions.
        List<Object> resultList=new ArrayList<>();
        // create defers bindEmitter until subscription, so the emitter field is only set when the
        // subscribe call at the end of this chain runs.
        Observable<Object> source=Observable.create(this::bindEmitter);
        // observeOn the main thread comes before the merge, so merging and the per-item logging
        // run there; the trailing observeOn to io only moves delivery to the empty subscriber.
        source.observeOn(AndroidSchedulers.mainThread())
                .map(new ListMergeFunction(resultList))
                .doOnNext(o -> {
                    for(Object item:o) {
                        Logger.debug(String.format("Thread.currentThread():%s,doOnNext=%s", Thread.currentThread().getName(), item));
                    }
                })
                .observeOn(Schedulers.io())
                .subscribe();

    }

    /**
     * Producer that puts increasing numeric strings, starting at "1", into the queue until stop is
     * called, recording the last value it produced.
     */
    public class QueueFeeder implements Runnable {
        private BlockingQueue<String> queue;
        private volatile boolean running = true;
        private AtomicInteger counter = new AtomicInteger();
        private String stringResult;

        public QueueFeeder(BlockingQueue<String> queue) {
            this.queue = queue;
        }

        /**
         * Sleeps in one-second steps until stop clears running, then returns the last value
         * produced; an interrupt is only logged and the loop goes on. Being synchronized, calls on
         * the same feeder take turns.
         */
        public synchronized String awaitValue() {
            while (running) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException throwables) {
                    Logger.debug("sleep end");
                }
            }

            return stringResult;
        }

        public void stop() {
            running = false;
        }

        @Override
        public void run() {
            try {
                while (running) {
                    stringResult = String.valueOf(counter.incrementAndGet());

                    // Waits up to two seconds for space; on timeout the value is logged as failed
                    // and dropped, and the next pass produces the next number.
                    boolean result = queue.offer(stringResult, 2, TimeUnit.SECONDS);

                    if (result) {
                        Logger.debug("mStrResult:" + stringResult);
                    } else {
                        Logger.debug("mStrResult fails:" + stringResult);
                    }
                }
            } catch (Exception e) {
                Logger.debug(e);
            }
        }
    }

    /**
     * On Android 10 and above it requests a Wi-Fi network whose SSID starts with ssid, using a
     * WPA2 passphrase; on older versions it only shows a toast.
     */
    public void connectWifi(String ssid, String pwd) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            WifiNetworkSpecifier wifiNetworkSpecifier = new WifiNetworkSpecifier.Builder()
                    .setSsidPattern(new PatternMatcher(ssid, PatternMatcher.PATTERN_PREFIX))
                    .setWpa2Passphrase(pwd)
                    .build();
            NetworkRequest networkRequest = new NetworkRequest.Builder()
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    .setNetworkSpecifier(wifiNetworkSpecifier)
                    .build();

            ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

            connectivityManager.requestNetwork(networkRequest, new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    // Binding the process sends this app's later network traffic over the granted
                    // network.
                    connectivityManager.bindProcessToNetwork(network);
                }

                @Override
                public void onUnavailable() {

                }
            });

        } else {
            ToastUtils.showShort("ppp®");
        }
    }

    @Override
    public boolean canExitOnDoubleBack() {
        return false;
    }

    private void openQrCode(Unit unit) throws Throwable {
        // Request code 200 is passed with the navigation; the result handler below checks
        // resultCode, not requestCode.
        ARouter.getInstance().build("/module_base/activity/qr_code").navigation(this, 200);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @androidx.annotation.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result that comes back with result code 200 has its extra_key_data string shown as a
        // toast.
        if (resultCode == 200) {
            ToastUtils.showShort(data.getStringExtra("extra_key_data"));
        }

    }

    private void onRefreshClicked(Unit unit) throws Throwable {
        loadBase64Image();
    }

    private void bindEmitter(ObservableEmitter observableEmitter) throws Throwable {
        // Stores the raw emitter so the emit helpers can push into the stream from outside the
        // create callback.
        emitter=observableEmitter;
        Logger.debug(String.format("Thread.currentThread():%s",Thread.currentThread().getName()));
    }

    public SingleEmitter<String> stringSubject;

    private void doNothing() {

    }

    /**
     * Rebuilds resultList in place so that at most one WifiEvent sits at its head. A WifiEvent
     * replaces the head event and keeps the other items: [E1, "a"] with E2 gives [E2, "a"]. A List
     * keeps the old head event, or a new WifiEvent if there was none, and replaces the rest: [E1,
     * "a"] with ["x", "y"] gives [E1, "x", "y"]. Any other value leaves the list empty. The same
     * list instance is returned.
     */
    public static List addToList(List resultList,Object o) throws Throwable {
        Logger.debug(String.format("Thread.currentThread():%s,o=%s", Thread.currentThread().getName(),o));
        Logger.debug(String.format("Thread.currentThread():%s,list=%s", Thread.currentThread().getName(),resultList));

        List<Object> listTemp=new ArrayList<>(resultList);
        Object event=null;
        if (listTemp.size()>0) {
            if (listTemp.get(0) instanceof WifiEvent) {
                event = listTemp.get(0);
                listTemp.remove(0);
            }
        }
        // The earlier contents have already been copied into listTemp, so clearing here loses
        // nothing the branches below need.
        resultList.clear();
        Logger.debug(String.format("Thread.currentThread():%s,listTemp=%s", Thread.currentThread().getName(),listTemp));

        if(o instanceof WifiEvent){
            resultList.add(0,o);
            if(listTemp.size()>0) {
                resultList.addAll(listTemp);
            }
        }else if(o instanceof List){
            resultList.add(0,event==null?new WifiEvent():event);
            List<Object> newItems=(List<Object>)o;
            // Removes a leading WifiEvent from the caller's list itself, so the passed list is
            // changed too.
            if(newItems.size()>0&&newItems.get(0) instanceof WifiEvent) {
                newItems.remove(0);
            }
            resultList.addAll(newItems);
        }
        Logger.debug(String.format("Thread.currentThread():%s,list2=%s", Thread.currentThread().getName(),resultList));
        return resultList;
    }

    /**
     * Wraps displayBitmap so it can serve as a function that does not declare Throwable; failures are
     * rethrown unchanged.
     */
    public Bitmap showBitmap(Bitmap bitmap) {
        try {
            displayBitmap(bitmap);
            return bitmap;
        } catch (Throwable throwable) {
            // sneakyThrow never returns normally; writing throw in front of it tells the compiler
            // this branch ends here.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, and T is inferred as an unchecked type
        // at the call site, so a checked throwable passes through without being wrapped.
        throw (T) thrown;
    }

}
