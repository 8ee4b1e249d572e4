/*
 * A message-only throwable that extends Throwable directly, so a catch (Exception) block does not
 * catch it.
 */
package com.midelia.lib.base.widget.list;

/**
 * 描述：无权限异常
 */
public class NoPermissionException extends Throwable {

    public NoPermissionException(String message) {
        super(message);
    }

}
