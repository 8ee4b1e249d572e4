/*
 * Wraps four SeekBar streams from RxSeekBar as static methods, each a one-line forward.
 * changeEvents yields SeekBarChangeEvent objects, while the three Integer streams differ only in
 * which RxSeekBar method they call.
 */
package rxbinding.widget;

import android.widget.SeekBar;

import com.jakewharton.rxbinding4.widget.RxSeekBar;
import com.jakewharton.rxbinding4.widget.SeekBarChangeEvent;

import androidx.annotation.CheckResult;

import com.jakewharton.rxbinding4.InitialValueObservable;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

@Metadata(
        bv = {1, 0, 3},
        d1 = {"com/jakewharton/rxbinding4/widget/RxSeekBar__SeekBarChangeEventObservableKt", "com/jakewharton/rxbinding4/widget/RxSeekBar__SeekBarChangeObservableKt"},
        d2 = {},
        k = 4,
        mv = {1, 4, 0}
)
public final class SeekBarBindingsKt {
    @CheckResult
    @NotNull
    public static final InitialValueObservable<SeekBarChangeEvent> changeEvents(@NotNull SeekBar $this$changeEvents) {
        return RxSeekBar.changeEvents($this$changeEvents);
    }

    // This method is named progressChanges here but calls RxSeekBar.changes, while the other three
    // keep the library's method names.
    @CheckResult
    @NotNull
    public static final InitialValueObservable<Integer> progressChanges(@NotNull SeekBar $this$progressChanges) {
        return RxSeekBar.changes($this$progressChanges);
    }

    // Same receiver and result type as progressChanges; only the RxSeekBar target differs,
    // so keep each pairing intact.
    @CheckResult
    @NotNull
    public static final InitialValueObservable<Integer> userChanges(@NotNull SeekBar $this$userChanges) {
        return RxSeekBar.userChanges($this$userChanges);
    }

    // Passes straight to RxSeekBar.systemChanges, the library stream for progress changes that do
    // not come from the user.
    @CheckResult
    @NotNull
    public static final InitialValueObservable<Integer> systemChanges(@NotNull SeekBar $this$systemChanges) {
        return RxSeekBar.systemChanges($this$systemChanges);
    }
}
