/*
 * Tests paging in GatewayBaseListFragment with a subclass that serves pages from a map and records
 * each page number it is asked for. show() hosts the fragment with a given page count and lets the
 * first page load, and loadMore() calls the private scroll listener's check directly. The tests
 * cover the first page on creation, the next page at the end, the loading indicator after the last
 * page, and a failed page being requested again. They also cover an empty first page, a failed
 * first page, and a NoPermissionException item, checking that no error escapes to RxJavaPlugins.
 */
package app.list;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midelia.lib.base.widget.list.NoPermissionException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GatewayBaseListFragmentTest {

    /** A list screen as the app's subclasses write it: loadPage, initRecyclerView, onCreateViewHolder, bindData. */
    public static class PagedFragment extends GatewayBaseListFragment<String> {
        /**
         * Maps a page number to its rows; a missing or null entry makes loadPage fail.
         */
        final Map<Integer, List<Object>> pages = new HashMap<>();
        /**
         * Page numbers in call order, so retries show up as repeats.
         */
        final List<Integer> requested = new ArrayList<>();

        @Override
        public Observable<List<Object>> loadPage(int page) {
            requested.add(page);
            return pages.get(page) == null ? Observable.error(new IllegalStateException("page " + page)) : Observable.just(pages.get(page));
        }

        @Override
        public void initRecyclerView(RecyclerView recyclerView) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        }

        @Override
        public BaseViewHolder onCreateViewHolder(View view, int viewType) {
            return new BaseViewHolder<String>(new TextView(getContext())) {
                @Override
                public void bindData(String text) {
                    // Keeps the base holder's own binding before setting the text.
                    super.bindData(text);
                    ((TextView) itemView).setText(text);
                }
            };
        }
    }

    private static PagedFragment show(int pageCount, List<Object> firstPage, List<Object> secondPage) {
        PagedFragment fragment = new PagedFragment();
        // Total number of pages; with 2, the indicator goes away once page 2 has loaded.
        fragment.pageCount = pageCount;
        fragment.pages.put(1, firstPage);
        fragment.pages.put(2, secondPage);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow plus idling lets page 1 load and bind before show returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        return fragment;
    }

    /** All rows fit on screen, so the list is at its end: the scroll listener asks for the next page. */
    private static void loadMore(PagedFragment fragment) throws Exception {
        // loadMoreHelper is private to the base class, so reflection is used to reach the
        // listener.
        java.lang.reflect.Field field = GatewayBaseListFragment.class.getDeclaredField("loadMoreHelper");
        field.setAccessible(true);
        ((LoadMoreListener) field.get(fragment)).checkLoadMore(fragment.recyclerView);
        // Runs the load and bind that the check posted.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void firstPageThenMoreAtTheEnd() throws Exception {
        PagedFragment fragment = show(2, new ArrayList<>(Arrays.asList("a", "b", "c")), new ArrayList<>(Arrays.asList("d", "e")));
        assertEquals(Arrays.asList(1), fragment.requested);
        assertEquals(3, fragment.adapter.getItemCount());
        // Only page 1 of 2 has loaded, so the indicator stays.
        assertEquals(View.VISIBLE, fragment.loadingView.getVisibility());

        loadMore(fragment);

        assertEquals(Arrays.asList(1, 2), fragment.requested);
        assertEquals(5, fragment.adapter.getItemCount());
        // Pages are appended in order, a, b, c, d, e, so position 4 is "e".
        assertEquals("e", ((TextView) fragment.recyclerView.getLayoutManager().findViewByPosition(4)).getText().toString());
        // Page 2 was the last one: the indicator goes away.
        assertEquals(View.GONE, fragment.loadingView.getVisibility());
    }

    @Test
    public void aFailedPageIsAskedForAgain() throws Exception {
        List<Throwable> undelivered = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(undelivered::add);
        // With three pages and page 2 null, the first loadMore fails.
        PagedFragment fragment = show(3, new ArrayList<>(Arrays.asList("a", "b", "c")), null);
        loadMore(fragment);
        // Page 2 becomes available only after the failed attempt.
        fragment.pages.put(2, new ArrayList<>(Arrays.asList("d", "e")));
        Thread.sleep(250);
        // The retry must ask for page 2 again, not skip to page 3.
        loadMore(fragment);
        RxJavaPlugins.reset();
        assertEquals(Arrays.asList(1, 2, 2), fragment.requested);
        // Five rows: the failed attempt added none.
        assertEquals(5, fragment.adapter.getItemCount());
        assertEquals(Collections.emptyList(), undelivered);
    }

    @Test
    public void emptyPageHidesTheList() {
        PagedFragment fragment = show(1, new ArrayList<>(), null);
        assertEquals(0, fragment.adapter.getItemCount());
        // An empty first page hides the list and shows the status view.
        assertEquals(View.GONE, fragment.recyclerView.getVisibility());
        assertEquals(View.VISIBLE, fragment.getView().findViewById(com.midelia.suianju.R.id.status_view).getVisibility());
    }

    @Test
    public void aFailedFirstPageShowsTheRetryStatus() {
        List<Throwable> undelivered = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(undelivered::add);
        // Page 1 is null, so the first load fails.
        PagedFragment fragment = show(1, null, null);
        RxJavaPlugins.reset();
        assertEquals(View.VISIBLE, fragment.getView().findViewById(com.midelia.suianju.R.id.status_view).getVisibility());
        // The failure was handled in the fragment rather than escaping to RxJavaPlugins.
        assertEquals(Collections.emptyList(), undelivered);
    }

    @Test
    public void noPermissionShowsOnlyTheStatus() {
        // A page whose only item is a NoPermissionException: it is not added as a row.
        PagedFragment fragment = show(1, new ArrayList<>(Arrays.asList(new NoPermissionException("denied"))), null);
        assertEquals(0, fragment.adapter.getItemCount());
        View status = fragment.getView().findViewById(com.midelia.suianju.R.id.status_view);
        assertEquals(View.VISIBLE, status.getVisibility());
    }
}
