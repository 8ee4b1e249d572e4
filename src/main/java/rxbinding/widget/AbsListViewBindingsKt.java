/*
 * Gives an AbsListView a static scrollEvents entry point that forwards straight to RxAbsListView,
 * which builds the Observable of scroll events.
 */
package rxbinding.widget;

import android.widget.AbsListView;

import com.jakewharton.rxbinding4.widget.AbsListViewScrollEvent;
import com.jakewharton.rxbinding4.widget.RxAbsListView;

import androidx.annotation.CheckResult;

import io.reactivex.rxjava3.core.Observable;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

@Metadata(
        bv = {1, 0, 3},
        d1 = {"com/jakewharton/rxbinding4/widget/RxAbsListView__AbsListViewScrollEventObservableKt"},
        d2 = {},
        k = 4,
        mv = {1, 4, 0}
)
public final class AbsListViewBindingsKt {
    // @CheckResult flags callers that drop the returned stream instead of subscribing to it.
    @CheckResult
    @NotNull
    public static final Observable<AbsListViewScrollEvent> scrollEvents(@NotNull AbsListView $this$scrollEvents) {
        return RxAbsListView.scrollEvents($this$scrollEvents);
    }
}
