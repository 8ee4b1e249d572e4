/*
 * Starts the DoKit debugging toolkit for the app and declares an empty DoKit kit.
 */
package app.util;

import android.content.Context;

import com.midelia.lib.base.AbstractBaseApp;

import org.jetbrains.annotations.Nullable;

import com.didichuxing.doraemonkit.DoKit;

import io.reactivex.rxjava3.core.Observable;

public class DoKitLauncher {

    /**
     * DoKit启动
     * 初始化认为耗时操作，切到异步线程
     */
    public static void startDoKit(AbstractBaseApp context, String productId) {

        // Observable.empty completes at once, and observeOn posts that completion to the Android
        // main thread. The DoKit builder therefore runs later, as a main-thread message, rather
        // than inside this call.
        Observable.empty().observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).doOnComplete(() -> {
            //初始化dokit
            Logger.error("DoKitUtil");
            new DoKit.Builder(context)
                    //设置产品id
                    .productId(productId)
                    .build();
        }).subscribe();

    }

    public static class DoKitTool extends com.didichuxing.doraemonkit.kit.AbstractKit {

        /**
         * Only this class can create an instance; every override returns 0 or does nothing.
         */
        private DoKitTool() {

        }

        @Override
        public int getName() {
            return 0;
        }

        @Override
        public int getIcon() {
            return 0;
        }

        @Override
        public void onAppInit(@Nullable Context context) {

        }

        @Override
        public void onClick(@Nullable Context context) {

        }
    }
}
