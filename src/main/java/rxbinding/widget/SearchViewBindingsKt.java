package rxbinding.widget;

import android.widget.SearchView;

import androidx.annotation.CheckResult;

import rx.value.InitialValueObservable;

import io.reactivex.rxjava3.functions.Consumer;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

@Metadata(
        bv = {1, 0, 3},
        d1 = {"rd/w0", "rd/x0", "rd/y0"},
        d2 = {},
        k = 4,
        mv = {1, 4, 0}
)
public final class SearchViewBindingsKt {
    // The submit flag goes unchanged to SearchView.setQuery, so passing true also submits every
    // query pushed into the consumer.
    @CheckResult
    @NotNull
    public static final Consumer<? super CharSequence> query(@NotNull SearchView $this$query, boolean submit) {
        return SearchViewQueryKt.query($this$query, submit);
    }

    // Emits full event objects, while queryTextChanges below emits only the text.
    @CheckResult
    @NotNull
    public static final InitialValueObservable<SearchViewQueryTextEvent> queryTextChangeEvents(@NotNull SearchView $this$queryTextChangeEvents) {
        return SearchViewQueryTextEventsKt.queryTextChangeEvents($this$queryTextChangeEvents);
    }

    // Forwards unchanged to SearchViewQueryTextChangesKt.
    @CheckResult
    @NotNull
    public static final InitialValueObservable<CharSequence> queryTextChanges(@NotNull SearchView $this$queryTextChanges) {
        return SearchViewQueryTextChangesKt.queryTextChanges($this$queryTextChanges);
    }
}
