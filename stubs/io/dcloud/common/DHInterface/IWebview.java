// Stand-in for the DCloud H5+ runtime's web page handle (lib.5plus.base): the page a plug-in call came from.
package io.dcloud.common.DHInterface;

import android.app.Activity;
import android.content.Context;

public interface IWebview {

    Context getContext();

    /** The activity that hosts the page. */
    Activity getActivity();

    /** Runs script in the page; JSUtil.execCallback answers a call through it. */
    void evalJS(String js);
}
