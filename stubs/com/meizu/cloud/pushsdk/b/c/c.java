// Stands in for the Meizu push SDK's thread-factory builder com.meizu.cloud.pushsdk.b.c.c
// (com.meizu.flyme.internet:push-internal, not on Maven Central): a(int) sets the thread priority,
// a(String) the name format ("message-pool-%d"), a() builds the ThreadFactory.
package com.meizu.cloud.pushsdk.b.c;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public class c {
    private int priority = Thread.NORM_PRIORITY;
    private String nameFormat;

    public c a(int priority) {
        this.priority = priority;
        return this;
    }

    public c a(String nameFormat) {
        this.nameFormat = nameFormat;
        return this;
    }

    public ThreadFactory a() {
        final int threadPriority = priority;
        final String format = nameFormat;
        final AtomicLong count = new AtomicLong();
        return runnable -> {
            Thread thread = new Thread(runnable);
            if (format != null) {
                thread.setName(String.format(format, count.getAndIncrement()));
            }
            thread.setPriority(threadPriority);
            return thread;
        };
    }
}
