/*
 * Wraps the two RatingBar streams of RxRatingBar as static methods, each a direct forward with no
 * added logic. One yields full RatingBarChangeEvent objects and the other only the Float rating,
 * and both return InitialValueObservable streams.
 */
package rxbinding.widget;

import android.widget.RatingBar;

import com.jakewharton.rxbinding4.widget.RatingBarChangeEvent;
import com.jakewharton.rxbinding4.widget.RxRatingBar;

import androidx.annotation.CheckResult;

import com.jakewharton.rxbinding4.InitialValueObservable;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

@Metadata(
        bv = {1, 0, 3},
        d1 = {"com/jakewharton/rxbinding4/widget/RxRatingBar__RatingBarRatingChangeEventObservableKt", "com/jakewharton/rxbinding4/widget/RxRatingBar__RatingBarRatingChangeObservableKt"},
        d2 = {},
        k = 4,
        mv = {1, 4, 0}
)
public final class RatingBarBindingsKt {
    // Forwards to RxRatingBar, which builds the event stream.
    @CheckResult
    @NotNull
    public static final InitialValueObservable<RatingBarChangeEvent> ratingChangeEvents(@NotNull RatingBar $this$ratingChangeEvents) {
        return RxRatingBar.ratingChangeEvents($this$ratingChangeEvents);
    }

    // Use this one when only the rating value is needed, since ratingChangeEvents carries the
    // whole change event.
    @CheckResult
    @NotNull
    public static final InitialValueObservable<Float> ratingChanges(@NotNull RatingBar $this$ratingChanges) {
        return RxRatingBar.ratingChanges($this$ratingChanges);
    }
}
