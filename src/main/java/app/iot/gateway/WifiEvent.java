/*
 * A message object for the event bus with two kinds of use. The no-argument constructor plus
 * chained setters carries a route path, a config mode and the next-page flag. The two-argument
 * constructor carries a text and a clickable flag. Each setter returns this, and fields never set
 * stay null or false.
 */
package app.iot.gateway;

import com.midelia.iot.SocketActivity;

public class WifiEvent {
    
    @SocketActivity.ConfigMode
    private String mode;
    private String routePath;
    private boolean goNextPage;
    private String text;
    private boolean canClick;

    public WifiEvent() {

    }

    /**
     * text and canClick have no setters, so this constructor is the only way to give them values.
     */
    public WifiEvent(String text, boolean canClick) {
        this.text = text;
        this.canClick = canClick;
    }

    public String getMode() {
        return this.mode;
    }

    public String getRoutePath() {
        return this.routePath;
    }

    public String getText() {
        return this.text;
    }

    public boolean isCanClick() {
        return this.canClick;
    }

    public boolean isGoNextPage() {
        return this.goNextPage;
    }

    public WifiEvent setGoNextPage(boolean goNextPage) {
        this.goNextPage = goNextPage;
        return this;
    }

    public WifiEvent setMode(@SocketActivity.ConfigMode String mode) {
        this.mode = mode;
        return this;
    }

    public WifiEvent setRoutePath(String routePath) {
        this.routePath = routePath;
        return this;
    }

    @Override
    public String toString() {
        // The labels here use m-prefixed names that differ from the field names; the keys a reader
        // sees in logs come from this string.
        return "WifiEvent{mText='" + this.text + "', mCanClick=" + this.canClick + ", mRoutePath='" + this.routePath + "', mMode='" + this.mode + "', mIsGoNextPage=" + this.goNextPage + "}";
    }
}
