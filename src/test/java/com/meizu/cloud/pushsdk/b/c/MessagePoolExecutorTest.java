/*
 * Submits fifty tasks through b.a().execute and checks that they ran in submission order on a
 * single thread whose name starts with "message-pool-". A latch counts the finished tasks, so the
 * assertions wait at most five seconds.
 */
package com.meizu.cloud.pushsdk.b.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class MessagePoolExecutorTest {

    @Test
    public void runsTasksOneAtATimeInSubmissionOrder() throws Exception {
        List<Integer> order = new ArrayList<>();
        List<String> threads = new ArrayList<>();
        CountDownLatch done = new CountDownLatch(50);
        for (int i = 0; i < 50; i++) {
            int n = i;
            b.a().execute(() -> {
                order.add(n);
                threads.add(Thread.currentThread().getName());
                done.countDown();
            });
        }
        // Fails instead of hanging if fewer than fifty tasks finish within five seconds.
        assertTrue(done.await(5, TimeUnit.SECONDS));

        List<Integer> expected = new ArrayList<>();
        for (int i = 0; i < 50; i++) {
            expected.add(i);
        }
        assertEquals(expected, order);
        // All fifty tasks must report the same thread name.
        assertEquals(1, threads.stream().distinct().count());
        assertTrue(threads.get(0).startsWith("message-pool-"));
    }
}
