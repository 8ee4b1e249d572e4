package rxbinding.widget;

import android.widget.SeekBar;

import androidx.annotation.CheckResult;

import rx.value.InitialValueObservable;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

@Metadata(
        bv = {1, 0, 3},
        d1 = {"rd/a1", "rd/b1"},
        d2 = {},
        k = 4,
        mv = {1, 4, 0}
)
public final class SeekBarBindingsKt {
    // Emits event objects, while the three Integer streams below carry only the progress value.
    @CheckResult
    @NotNull
    public static final InitialValueObservable<SeekBarChangeEvent> changeEvents(@NotNull SeekBar $this$changeEvents) {
        return SeekBarChangeEventsKt.changeEvents($this$changeEvents);
    }

    @CheckResult
    @NotNull
    public static final InitialValueObservable<Integer> progressChanges(@NotNull SeekBar $this$progressChanges) {
        return SeekBarProgressKt.progressChanges($this$progressChanges);
    }

    // Same receiver and result type as progressChanges; only the SeekBarProgressKt target differs,
    // so keep each pairing intact.
    @CheckResult
    @NotNull
    public static final InitialValueObservable<Integer> userChanges(@NotNull SeekBar $this$userChanges) {
        return SeekBarProgressKt.userChanges($this$userChanges);
    }

    @CheckResult
    @NotNull
    public static final InitialValueObservable<Integer> systemChanges(@NotNull SeekBar $this$systemChanges) {
        return SeekBarProgressKt.systemChanges($this$systemChanges);
    }
}
