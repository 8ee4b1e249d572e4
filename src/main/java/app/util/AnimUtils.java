/*
 * Builds and runs view animations: a looping swing rotation, a scale pulse, a rotation shake, and
 * short scale changes. The pulse and shake factories return ObjectAnimators for the caller to set
 * up and start. Each factory call also adds an attach-state listener to the view, which cancels
 * that animator when the view leaves its window. startPulse makes the pulse repeat forever and
 * starts it. startShake returns the shake animator with factor 1 without starting it.
 */
package app.util;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.util.Property;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import androidx.core.view.ViewCompat;

public class AnimUtils {
    /**
     * 旋转动画
     */
    public static void startRotateAnimation(View view) {
        // The pivot is the horizontal center (0.5) and the bottom edge (1.0) of the view, so the
        // view swings between 20 and -20 degrees around its base.
        RotateAnimation animation = new RotateAnimation(20, -20, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setDuration(800);
        // INFINITE with REVERSE makes each cycle swing back the way it came instead of jumping to
        // 20 degrees. The animation runs until it is cleared from the view.
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(animation);
    }

    public static void startPulse(View view) {
        ObjectAnimator objectAnimator = createPulseAnimator(view);
        // RESTART joins cycles without a jump because the pulse keyframes start and end at scale
        // 1.
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator.setRepeatMode(ValueAnimator.RESTART);
        objectAnimator.start();
    }

    public static ObjectAnimator startShake(View view) {
        // The animator is returned unstarted, so the caller must call start().
        return createShakeAnimator(view, 1f);
    }

    public static ObjectAnimator createShakeAnimator(View view, final float factor) {
        final Property<View, Float> rotationProperty = View.ROTATION;
        long duration = 1000;
        // Amplitude is 3 degrees times factor, so factor 2 swings between -6 and 6. From 0.1 to
        // 0.2 the angle holds at the first tilt; after that it flips every tenth of the 1000 ms
        // and returns to 0 at the end.
        ObjectAnimator rotateAnim = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofKeyframe(rotationProperty,
                        Keyframe.ofFloat(0f, 0f),
                        Keyframe.ofFloat(.1f, -3f * factor),
                        Keyframe.ofFloat(.2f, -3f * factor),
                        Keyframe.ofFloat(.3f, 3f * factor),
                        Keyframe.ofFloat(.4f, -3f * factor),
                        Keyframe.ofFloat(.5f, 3f * factor),
                        Keyframe.ofFloat(.6f, -3f * factor),
                        Keyframe.ofFloat(.7f, 3f * factor),
                        Keyframe.ofFloat(.8f, -3f * factor),
                        Keyframe.ofFloat(.9f, 3f * factor),
                        Keyframe.ofFloat(1f, 0f)
                )).setDuration(duration);
        // Cancelling on detach stops the animator from driving a view that is no longer in a
        // window. Each call adds one more listener to the view.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override public void onViewAttachedToWindow(View v) {
            }

            @Override public void onViewDetachedFromWindow(View v) {
                rotateAnim.cancel();
            }
        });
        return rotateAnim;
    }

    public static ObjectAnimator createPulseAnimator(View view) {
        Keyframe keyframe1 = Keyframe.ofFloat(0f, 1f);
        // The scale rises to 1.3 at the midpoint, 1000 ms into the 2000 ms run, and falls back to
        // 1.
        Keyframe keyframe2 = Keyframe.ofFloat(.5f, 1.3f);
        Keyframe keyframe3 = Keyframe.ofFloat(1f, 1f);
        PropertyValuesHolder holder1 = PropertyValuesHolder.ofKeyframe("scaleX", keyframe1, keyframe2, keyframe3);
        // The same keyframes drive both axes, so the view scales evenly.
        PropertyValuesHolder holder2 = PropertyValuesHolder.ofKeyframe("scaleY", keyframe1, keyframe2, keyframe3);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, holder1, holder2);
        objectAnimator.setDuration(2000);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override public void onViewAttachedToWindow(View v) {
            }

            @Override public void onViewDetachedFromWindow(View v) {
                objectAnimator.cancel();
            }
        });
        return objectAnimator;
    }

    public static void resetScale(View view) {
        // Animates from the current scale back to 1 over 200 ms with ViewPropertyAnimator.
        ViewCompat.animate(view).setDuration(200).scaleX(1).scaleY(1).start();
    }

    public static void cancelAnimation(View view) {
        // intentionally does nothing
    }

    public static void scaleTo(View view, float scale) {
        // Same 200 ms animation as resetScale, but to any target scale on both axes.
        ViewCompat.animate(view).setDuration(200).scaleX(scale).scaleY(scale).start();
    }
}
