/*
 * Watches a RecyclerView's scrolling and calls its OnLoadMoreListener once the last row becomes
 * visible. Each check runs when scrolling stops. A load fires only while the listener is enabled,
 * not already loading, and at least 200 ms after the previous load. The loading flag stays set
 * until the owner calls resetLoading, so only one load-more is in flight at a time.
 */
package app.list;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.util.Logger;

public class LoadMoreListener extends RecyclerView.OnScrollListener {
    private boolean enabled = true;
    private boolean loading = false;
    private OnLoadMoreListener loadMoreListener;
    /**
     * -1 keeps the 200 ms gate open for the first load.
     */
    private long lastLoadTime = -1L;

    public LoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.loadMoreListener = onLoadMoreListener;
    }

    /**
     * Each span reports its own last visible row and the largest counts, so spans at [8, 9] give
     * 9.
     */
    private static int findMaxPosition(StaggeredGridLayoutManager layoutManager) {
        int spanCount = layoutManager.getSpanCount();
        int[] positions = new int[spanCount];
        layoutManager.findLastVisibleItemPositions(positions);
        int maxPosition = positions[0];

        for (int index = 0; index < spanCount; ++index) {
            int position = positions[index];
            if (position > maxPosition) {
                maxPosition = position;
            }
        }

        return maxPosition;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Checked only when scrolling settles (SCROLL_STATE_IDLE), not on every scroll step.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            this.checkLoadMore(recyclerView);
        }

    }

    public void checkLoadMore(RecyclerView recyclerView) {
        // Nothing fires for an empty list, so the first page must come from elsewhere.
        if (this.enabled && !this.loading && this.loadMoreListener != null && recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() > 0) {
            if (System.currentTimeMillis() - this.lastLoadTime < 200L) {
                return;
            }

            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            boolean reachedEnd = false;
            if (layoutManager instanceof LinearLayoutManager) {
                // With 30 rows, a last visible position of 29 counts as the end.
                reachedEnd = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() >= layoutManager.getItemCount() - 1;
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager staggeredLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                reachedEnd = findMaxPosition(staggeredLayoutManager) >= layoutManager.getItemCount() - 1;
            } else {
                // Other layout managers never reach the end, so load-more never fires for them.
                Logger.error("Unsupported LayoutManager: " + layoutManager.getClass().getName());
            }

            if (reachedEnd) {
                this.lastLoadTime = System.currentTimeMillis();
                // Set before the callback so another check during the load returns early.
                this.loading = true;
                this.loadMoreListener.onLoadMore();
            }
        }

    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void resetLoading() {
        this.loading = false;
    }

    public void setLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.loadMoreListener = onLoadMoreListener;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
