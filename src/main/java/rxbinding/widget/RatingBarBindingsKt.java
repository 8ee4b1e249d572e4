package rxbinding.widget;

import android.widget.RatingBar;

import androidx.annotation.CheckResult;

import rx.value.InitialValueObservable;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

@Metadata(
        bv = {1, 0, 3},
        d1 = {"rd/t0", "rd/u0"},
        d2 = {},
        k = 4,
        mv = {1, 4, 0}
)
public final class RatingBarBindingsKt {
    // Forwards to RatingBarChangeEventsKt, which builds the event stream.
    @CheckResult
    @NotNull
    public static final InitialValueObservable<RatingBarChangeEvent> ratingChangeEvents(@NotNull RatingBar $this$ratingChangeEvents) {
        return RatingBarChangeEventsKt.ratingChangeEvents($this$ratingChangeEvents);
    }

    // Same pattern, but emits only the rating as a Float.
    @CheckResult
    @NotNull
    public static final InitialValueObservable<Float> ratingChanges(@NotNull RatingBar $this$ratingChanges) {
        return RatingBarRatingChangesKt.ratingChanges($this$ratingChanges);
    }
}
