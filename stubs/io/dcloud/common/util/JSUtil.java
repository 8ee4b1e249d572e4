// Stand-in for the DCloud H5+ runtime's JSUtil (lib.5plus.base): answers a page's plus.bridge call by running
// plus.bridge.callbackFromNative in the page, as the runtime does.
package io.dcloud.common.util;

import io.dcloud.common.DHInterface.IWebview;

public class JSUtil {

    public static final int OK = 1;
    public static final int ERROR = 9;

    /**
     * Sends message to the page's callback as a JS string (the page JSON.parses it). keepCallback true keeps the
     * callback for later answers.
     */
    public static void execCallback(IWebview pWebview, String callbackId, String message, int status,
                                    boolean keepCallback) {
        pWebview.evalJS("plus.bridge.callbackFromNative('" + callbackId + "', {status:" + status
                + ", message:'" + quote(message) + "', keepCallback:" + keepCallback + "});");
    }

    /** The value a synchronous call returns to the page: a JS expression giving the string. */
    public static String wrapJsVar(String value) {
        return "(function(){return '" + value + "';})()";
    }

    private static String quote(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }
}
