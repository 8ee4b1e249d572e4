/*
 * Passes a bitmap through an RxJava chain unchanged and hands it to the activity's showBitmap on
 * the way. Any input that is not a Bitmap makes the cast throw ClassCastException.
 */
package app.iot.gateway;

import android.graphics.Bitmap;

import com.midelia.iot.MainActivity;

import io.reactivex.rxjava3.functions.Function;

public final class BitmapShowFunction implements Function<Object, Bitmap> {
    public final MainActivity activity;

    public BitmapShowFunction(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final Bitmap apply(Object obj) {
        Bitmap bitmap = (Bitmap) obj;
        this.activity.showBitmap(bitmap);
        return bitmap;
    }
}
