/*
 * Runs every submitted Runnable on one shared pool with a single worker thread, so tasks execute
 * one at a time in submission order. The one instance is created by the holder class a_2 when it
 * is first loaded.
 */
package com.meizu.cloud.pushsdk.b.c;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import androidx.annotation.NonNull;

public class b implements Executor {
    public static class a_2 {
        private static b a = new b();

        public static b a() {
            return a;
        }
    }

    private final ThreadPoolExecutor a;

    public static b a(){
        return a_2.a();
    }

    private b() {
        // Core and maximum sizes are both 1 and the queue is unbounded, so extra tasks wait
        // instead of being rejected.
        a = new ThreadPoolExecutor(1, 1,
                0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(),
                (new c()).a(10).a("message-pool-%d").a());
    }


    @Override
    public void execute(@NonNull Runnable command) {
        a.execute(command);
    }
}
