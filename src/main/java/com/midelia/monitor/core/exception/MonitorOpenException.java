/*
 * Unchecked exception with a fixed user-facing message: the camera failed to open, try again
 * later.
 */
package com.midelia.monitor.core.exception;

public class MonitorOpenException extends RuntimeException {
    public MonitorOpenException() {
        super("摄像头打开失败,请稍后重试！");
    }
}
