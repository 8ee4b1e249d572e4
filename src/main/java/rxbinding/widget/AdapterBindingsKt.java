/*
 * Offers dataChanges for any Adapter by forwarding to RxAdapter, and the generic T keeps the
 * caller's own adapter type in the resulting InitialValueObservable.
 */
package rxbinding.widget;

import android.widget.Adapter;

import com.jakewharton.rxbinding4.widget.RxAdapter;

import androidx.annotation.CheckResult;

import com.jakewharton.rxbinding4.InitialValueObservable;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

@Metadata(
        bv = {1, 0, 3},
        d1 = {"com/jakewharton/rxbinding4/widget/RxAdapter__AdapterDataChangeObservableKt"},
        d2 = {},
        k = 4,
        mv = {1, 4, 0}
)
public final class AdapterBindingsKt {
    // Returns the library's stream unchanged, and nothing is observed until it is subscribed.
    @CheckResult
    @NotNull
    public static final <T extends Adapter> InitialValueObservable<T> dataChanges(@NotNull T $this$dataChanges) {
        return RxAdapter.dataChanges($this$dataChanges);
    }
}
