/*
 * Demo screen. Each button click downloads a fixed image, showing progress as the button text
 * until the file exists and then displaying it. Two more Observables write and read key "123" in
 * KvStore, one after a delay and one at once.
 */
package com.midelia.suianju;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;

import com.midelia.lib.base.mvp.AbstractBaseActivity;

import java.util.concurrent.TimeUnit;

import androidx.annotation.Nullable;

import io.reactivex.rxjava3.core.Observable;

import io.reactivex.rxjava3.schedulers.Schedulers;

import download.FileDownloader;

import com.jakewharton.rxbinding4.view.RxView;

import app.util.ImageFileUtil;
import app.util.KvStore;
import app.util.Logger;
import app.util.RxTransformers;

public class MainActivity extends AbstractBaseActivity {

    @Override
    public void initContent(@Nullable Bundle savedInstanceState) {

        setContentView(R.layout.activity_main);
        Button btn = findViewById(R.id.btn);
        final ImageView iv = findViewById(R.id.iv_icon);
        // flatMap merges the downloads from every click, so repeated clicks can run several
        // downloads whose emissions interleave.
        RxView.clicks(btn)
                .flatMap(aVoid -> {
                    return FileDownloader.getInstance().download("http://static.runoob.com/images/demo/demo4.jpg");
                })
                .compose(RxTransformers.mainTransformer())
                .compose(RxTransformers.loadingTransformer(MainActivity.this))
                .compose(bindToLifecycle())
                .doOnNext(fileResult -> {
                    Logger.debug(fileResult.toString());
                    // An emission without an existing file counts as progress and its value
                    // becomes the button text; once the file is on disk it is decoded and shown,
                    // and a null bitmap from an undecodable file just clears the image.
                    if (fileResult.getFile() != null && ImageFileUtil.fileExists(fileResult.getFile().getAbsolutePath())) {
                        Bitmap bitmap = BitmapFactory.decodeFile(fileResult.getFile().getAbsolutePath());
                        Logger.debug("bitmap:" + bitmap);
                        iv.setImageBitmap(bitmap);
                    } else {
                        btn.setText(String.valueOf(fileResult.getProgress()));
                    }
                }).subscribe();

        // delay emits on RxJava's computation scheduler by default, so the 1000 writes and reads
        // run there one second later, not on the caller's thread.
        Observable.just(0).delay(1, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).doOnNext(integer -> {
            for (int i = 0; i < 1000; i++) {
                KvStore.put("123", 123);
                Logger.debug(Thread.currentThread().getName() + ":" + KvStore.getInt("123"));
            }
        }).subscribe();

        // With no scheduler, subscribe() runs this loop synchronously before initContent returns;
        // for i up to 500 reads show the earlier value, and from 501 each read returns the i just
        // stored, such as 501, unless the delayed block writes in between.
        Observable.just(0).doOnNext(integer -> {
            for (int i = 1; i <= 1000; i++) {
                if (i > 500) {
                    KvStore.put("123", i);
                }
                Logger.debug("andy" + Thread.currentThread().getName() + ":" + KvStore.getInt("123"));
            }
        }).subscribe();


    }
}
