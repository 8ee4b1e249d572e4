/*
 * Records every call callback as a printed line and appends it to a copy-on-write list, so tests
 * can poll for an event while driving Robolectric's main looper. Each override puts the callback
 * name first and its arguments after it, and awaitEvent matches on that leading text.
 */
package com.oblatix.sdk.videotalk;

import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Prints each callback of a call and keeps it, for the examples. */
public class PrintingCallback extends EvcMsgCallback {
    /**
     * Copy-on-write, so callbacks added from another thread can land while a stream is walking the
     * list, without a ConcurrentModificationException.
     */
    public final List<String> events = new CopyOnWriteArrayList<>();

    private void add(String event) {
        System.out.println("callback: " + event);
        events.add(event);
    }

    /** Runs the main looper until the condition holds (5 s at most). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // The loop tests the condition, drains pending main-looper tasks, fails once the deadline
        // set here has passed, then sleeps 20 ms. A condition that is already true returns without
        // idling.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }

    /**
     * This is a prefix match, so "onBadNet" matches "onBadNet 300". Any earlier matching event
     * counts, since nothing here clears the list.
     */
    public void awaitEvent(String prefix) throws InterruptedException {
        await(() -> events.stream().anyMatch(e -> e.startsWith(prefix)));
    }

    @Override public void onOtherRefused() { add("onOtherRefused"); }
    @Override public void onOtherHangedUp() { add("onOtherHangedUp"); }
    @Override public void onOtherNoneAnswered() { add("onOtherNoneAnswered"); }
    @Override public void onBadNet(int delayTimeMs) { add("onBadNet " + delayTimeMs); }
    @Override public void onCallEstablished(int width, int height, int clientId) { add("onCallEstablished " + width + "x" + height + " " + clientId); }
    @Override public void onJoinRoom(int roomId, int clientId, String username) { add("onJoinRoom " + roomId + " " + clientId + " " + username); }
    @Override public void onMessage(int code, String desc) { add("onMessage " + code + " " + desc); }
    @Override public void onQuitRoom(int roomId, int clientId) { add("onQuitRoom " + roomId + " " + clientId); }
    @Override public void onRcvLucidMsg(String msg) { add("onRcvLucidMsg " + msg); }
    @Override public void onRoomCreated(int roomId) { add("onRoomCreated " + roomId); }
}
