/*
 * Unbound service that, once created, polls KvStore every second and logs two cached values: a
 * JSON list under "robin" and a CachedBean under "a". The reads and the logging run on the main
 * thread.
 */
package com.midelia.iot.test;

import bean.CachedBean;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.util.KvStore;
import app.util.Logger;
import app.util.ToastUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;

public class ServiceT extends Service {
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service runs only when it is started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.error("ServiceT");

        // interval ticks on a computation thread; observeOn moves each tick to the main thread
        // before KvStore is read.
        Observable.interval(1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // The anonymous TypeToken subclass keeps the generic List<String> type for
                        // deserialization.
                        Logger.error("robin:" + KvStore.getJsonObject("robin", new TypeToken<List<String>>() {
                        }));
                        Logger.error("robin1:" + KvStore.getBean("a", CachedBean.class));

                    }
                }, new Consumer<Throwable>() {
                    // By Rx rules an error ends the interval stream, so polling stops after the
                    // first failure; the error is logged with its stack and shown as a toast.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.errorWithStack("robin", throwable);

                        ToastUtils.showShort("robin" + throwable.getMessage());

                    }
                });



    }
}
