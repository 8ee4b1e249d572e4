package com.oblatix.mediarecoder.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * The view the local camera preview is drawn into.
 */
public class CameraLivingView extends SurfaceView {
    /**
     * Both constructors are needed: code uses the first, XML inflation the second.
     */
    public CameraLivingView(Context context) {
        super(context);
    }

    public CameraLivingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
