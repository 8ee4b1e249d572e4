// Stand-in for DiDi DoKit's AbstractKit (io.github.didi.dokit:dokitx): a tool entry of the debug panel.
package com.didichuxing.doraemonkit.kit;

import android.content.Context;

public abstract class AbstractKit {

    public abstract int getName();

    public abstract int getIcon();

    public abstract void onAppInit(Context context);

    public abstract void onClick(Context context);
}
