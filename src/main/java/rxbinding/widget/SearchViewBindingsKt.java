/*
 * Collects three SearchView helpers as static methods. Two return InitialValueObservable streams
 * of query text from RxSearchView, and query returns a Consumer that writes text into the view.
 * Each method is a one-line forward with no checks of its own.
 */
package rxbinding.widget;

import android.widget.SearchView;

import com.jakewharton.rxbinding4.widget.RxSearchView;
import com.jakewharton.rxbinding4.widget.SearchViewQueryTextEvent;

import androidx.annotation.CheckResult;

import com.jakewharton.rxbinding4.InitialValueObservable;

import io.reactivex.rxjava3.functions.Consumer;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

@Metadata(
        bv = {1, 0, 3},
        d1 = {"com/jakewharton/rxbinding4/widget/RxSearchView__SearchViewQueryConsumerKt", "com/jakewharton/rxbinding4/widget/RxSearchView__SearchViewQueryTextChangeEventsObservableKt", "com/jakewharton/rxbinding4/widget/RxSearchView__SearchViewQueryTextChangesObservableKt"},
        d2 = {},
        k = 4,
        mv = {1, 4, 0}
)
public final class SearchViewBindingsKt {
    // Forwards to SearchViewQueryKt in this package rather than to RxSearchView; submit is passed
    // to SearchView.setQuery for every value the Consumer accepts.
    @CheckResult
    @NotNull
    public static final Consumer<? super CharSequence> query(@NotNull SearchView $this$query, boolean submit) {
        return SearchViewQueryKt.query($this$query, submit);
    }

    // Emits whole SearchViewQueryTextEvent objects, whereas queryTextChanges below emits just the
    // text.
    @CheckResult
    @NotNull
    public static final InitialValueObservable<SearchViewQueryTextEvent> queryTextChangeEvents(@NotNull SearchView $this$queryTextChangeEvents) {
        return RxSearchView.queryTextChangeEvents($this$queryTextChangeEvents);
    }

    // Forwards unchanged to RxSearchView.
    @CheckResult
    @NotNull
    public static final InitialValueObservable<CharSequence> queryTextChanges(@NotNull SearchView $this$queryTextChanges) {
        return RxSearchView.queryTextChanges($this$queryTextChanges);
    }
}
