/*
 * Exercises a shared hand-built Observable. getObservable lazily builds one Observable whose
 * create block stores its emitter in a field and emits "123". Two chains subscribe to it at
 * startup and log with the prefixes "a" and "b". Each bt_next click pushes "21" through the stored
 * emitter.
 */
package com.midelia.iot.test;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jakewharton.rxbinding4.view.RxView;
import com.midelia.lib.base.mvp.AbstractBaseActivity;


import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;

import com.midelia.suianju.R;
import app.util.Logger;
import app.util.RxTransformers;

@Route(path = "/module_iot/activity/MY_DEVICE_SELECTION")
public class TestActivity extends AbstractBaseActivity {

    private Observable<String> observable;


    private Observable<String> getObservable(){
        if (observable == null){
            // create runs this block once for each subscriber, so each subscription overwrites
            // emitter; after both chains subscribe, the field holds whichever emitter was stored
            // last, and emitNext reaches only that chain.
            observable = Observable.create(observableEmitter ->{
                this.emitter = observableEmitter;
                emitter.onNext("123");
            }
            );
        }
        return observable;
    }

    private ObservableEmitter<String> emitter;

    @Override
    public void initContent(@org.jetbrains.annotations.Nullable @Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_test);

        // Each click calls emitNext, which depends on a subscription below having already stored
        // an emitter.
        RxView.clicks(findViewById(R.id.bt_next)).observeOn(AndroidSchedulers.mainThread())
                .doOnNext(unit -> emitNext())
                .subscribe();
        // Both chains reuse the same cached Observable, so each one logs "123" once, when its
        // subscription runs the create block.
        getObservable()
                .compose(RxTransformers.loadingTransformer(this))
                .compose(RxTransformers.ioMainTransformer())
                .doOnNext(s-> Logger.error("a:"+s)).subscribe();
        getObservable()
                .compose(RxTransformers.loadingTransformer(this))
                .compose(RxTransformers.ioMainTransformer())
                .doOnNext(s-> Logger.error("b:"+s)).subscribe();
    }

    private void emitNext() {
        emitter.onNext("21");
    }
}
