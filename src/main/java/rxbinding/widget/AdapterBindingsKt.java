package rxbinding.widget;

import android.widget.Adapter;

import androidx.annotation.CheckResult;

import rx.value.InitialValueObservable;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

@Metadata(
        bv = {1, 0, 3},
        d1 = {"rd/h0"},
        d2 = {},
        k = 4,
        mv = {1, 4, 0}
)
public final class AdapterBindingsKt {
    // Generic in T so subscribers get the concrete adapter type back, not the plain Adapter
    // interface.
    @CheckResult
    @NotNull
    public static final <T extends Adapter> InitialValueObservable<T> dataChanges(@NotNull T $this$dataChanges) {
        return AdapterDataChangesKt.dataChanges($this$dataChanges);
    }
}
