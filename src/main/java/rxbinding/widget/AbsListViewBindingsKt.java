package rxbinding.widget;

import android.widget.AbsListView;

import androidx.annotation.CheckResult;

import io.reactivex.rxjava3.core.Observable;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

@Metadata(
        bv = {1, 0, 3},
        d1 = {"rd/y"},
        d2 = {},
        k = 4,
        mv = {1, 4, 0}
)
public final class AbsListViewBindingsKt {
    // Unlike the other bindings here, this returns a plain Observable, so no initial value is part
    // of its contract.
    @CheckResult
    @NotNull
    public static final Observable<AbsListViewScrollEvent> scrollEvents(@NotNull AbsListView $this$scrollEvents) {
        return AbsListViewScrollEventsKt.scrollEvents($this$scrollEvents);
    }
}
