/*
 * Unchecked exception carrying a fixed message about closing the current page.
 */
package com.midelia.lib.base.utils.permission;

public class ExitPageRuntimeException extends RuntimeException {

    public ExitPageRuntimeException() {
        super("关闭当前页！！！");
    }
}
