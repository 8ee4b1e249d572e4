/*
 * SurfaceView for the local camera preview. Both constructors pass straight to CameraLivingView;
 * layout inflation uses the two-argument one.
 */
package com.oblatix.sdk.videotalk;

import android.content.Context;
import android.util.AttributeSet;

import com.oblatix.mediarecoder.ui.CameraLivingView;

/**
 * The local camera preview window of a call.
 */
public class EvcLocalWindowView extends CameraLivingView {
    public EvcLocalWindowView(Context context) {
        super(context);
    }

    public EvcLocalWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
