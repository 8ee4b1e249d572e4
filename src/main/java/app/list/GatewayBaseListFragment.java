/*
 * Shows a paged list in a RecyclerView with a status view and a loading indicator, acting as the
 * DataProvider for its own ListAdapter. onViewReady wires the views and calls loadData(true). That
 * fetches page 1 through the loadPage chain and, on the main thread, refills items via
 * onLoadSuccess or onLoadFailure. When the user scrolls to the end, LoadMoreListener triggers
 * requestNextPage, and its results are appended. After each result, currentPage and pageCount
 * decide whether load-more stays enabled, and the chosen status string decides whether the list is
 * visible.
 */
package app.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.SimpleItemAnimator;

import com.midelia.lib.base.widget.StatusView;
import com.midelia.lib.base.widget.list.NoPermissionException;

import java.util.ArrayList;
import java.util.List;

import androidx.annotation.IntRange;
import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import res.AppConstants;

import io.reactivex.rxjava3.core.Observable;

import base.BaseFragment;

import app.util.AnimUtils;
import app.util.Logger;

public abstract class GatewayBaseListFragment<T> extends BaseFragment implements DataProvider {
    /**
     * Scroll listener added to the list in onViewReady; its callback goes through the static
     * onLoadMore to requestNextPage.
     */
    private LoadMoreListener loadMoreHelper;

    public ListAdapter adapter;
    /**
     * Single backing list that the adapter reads through getItemCount and getItem. Later pages
     * are appended to it, never replaced.
     */
    public List<Object> items;
    public RecyclerView recyclerView;
    public ImageView loadingView;

    /**
     * Last page to fetch, set by subclasses; load-more stays on while currentPage is below it, so
     * the default 0 stops after page 1. With 3: page 1 leaves currentPage 2, page 2 leaves 3, and
     * page 3 turns load-more off.
     */
    public int pageCount;
    private StatusView statusView;
    /**
     * After each result this holds the page the next load-more fetches, since updateLoadMoreState
     * advances it past the one just shown.
     */
    private int currentPage;
    /**
     * Row to refocus after a load and the input of alignToPage; it changes only through
     * setLastPosition.
     */
    private int lastPosition;

    public GatewayBaseListFragment() {
        this.items = new ArrayList();
        this.loadMoreHelper = new LoadMoreListener(new LoadMoreListener.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                GatewayBaseListFragment.onLoadMore(GatewayBaseListFragment.this);
            }
        });
    }

    public Observable<List<Object>> fetchPage(@IntRange(from = 1L) int page) {
        return loadPage(page);
    }

    public static void onLoadMore(final GatewayBaseListFragment fragment) {
        fragment.requestNextPage();
    }

    // Loads the page after the ones already shown
    private void requestNextPage() {
        // currentPage was already advanced by updateLoadMoreState, so this fetches the page after
        // those shown. An exception thrown by onMoreLoadSuccess inside doOnNext also reaches
        // onMoreLoadFailure through the error handler.
        this.fetchPage(this.currentPage).compose(this.bindToLifecycle()).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).doOnNext(list -> onMoreLoadSuccess(list))
                .subscribe(list -> {
                }, throwable -> onMoreLoadFailure(throwable));
    }


    /**
     * Replaces the list with page 1, so items are cleared first even on a plain reload. If the
     * first element is a NoPermissionException, a message is shown instead of rows, and
     * onLoadComplete runs only when the list was non-empty.
     */
    private void onLoadSuccess(final boolean isRefresh, final boolean isCancelRequestFocusFirstItem, List list) throws Throwable {
        this.items.clear();
        this.scheduleFocusFirstItem(isCancelRequestFocusFirstItem);
        if (!list.isEmpty()) {
            if (list.get(0) instanceof NoPermissionException) {
                this.statusView.showStatus("empty", "暂无权限查看！");
            } else {
                this.setStatus("success");
                this.updateItems(list);
            }
            this.onLoadComplete(recyclerView);
        } else {
            this.setStatus("empty");
            this.updateItems(null);
        }

        this.updateLoadMoreState();
    }

    public void showLoadingView() {
        this.loadingView.setVisibility(View.VISIBLE);
    }

    private void updateLoadMoreState() {
        // Also called after failures, so currentPage moves on even when no page arrived;
        // onMoreLoadFailure steps it back first.
        if (this.currentPage < this.pageCount) {
            this.showLoadingView();
            this.loadMoreHelper.setEnabled(true);
            ++this.currentPage;
        } else {
            this.hideLoading();
            this.loadMoreHelper.setEnabled(false);
        }
    }

    private void onLoadFailure(final boolean isRefresh, Throwable throwable) throws Throwable {
        Logger.error(throwable);
        // A failed non-refresh load keeps the rows already shown.
        if (isRefresh) {
            this.items.clear();
            this.setStatus("fails");
            this.updateItems(null);
        }

        this.updateLoadMoreState();
    }

    private void onMoreLoadSuccess(List list) throws Throwable {
        this.setStatus("success");
        this.updateItems(list);
        this.updateLoadMoreState();
        // A lastPosition of 0 passes true, which cancels the focus pass; any other value schedules
        // it.
        this.scheduleFocusFirstItem(this.getLastPosition() == 0);
    }

    private void onMoreLoadFailure(Throwable throwable) throws Throwable {
        Logger.error(throwable);
        // A null list still resets the load-more flag and redraws, so scrolling to the end can try
        // again; the step back keeps the failed page as the next one to fetch.
        this.updateItems(null);
        --this.currentPage;
        this.updateLoadMoreState();
    }

    public void loadData(final boolean isRefresh) {
        // Focus is enabled by default, so the cancel flag is false and a focus pass is scheduled
        // after page 1.
        this.requestData(isRefresh, !this.isFocusFirstItemEnabled());
    }

    public void requestData(final boolean isRefresh, boolean isCancelRequestFocusFirstItem) {
        if (isRefresh) {
            this.setStatus("loading");
            this.items.clear();
            this.updateItems(null);
        }
        // Every request, refresh or not, starts over from page 1.
        this.currentPage = 1;
        Observable<List<Object>> listObservable =
                this.fetchPage(1);
        // observeOn moves the result handlers to the main thread, where they touch views and the
        // adapter.
        listObservable.compose(this.bindToLifecycle()).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).doOnNext((list) -> {
            onLoadSuccess(isRefresh,isCancelRequestFocusFirstItem,list);
        }).subscribe(list -> {
        }, throwable -> {
            onLoadFailure(isRefresh,throwable);
        });
    }

    public boolean isFocusFirstItemEnabled() {
        return true;
    }

    /**
     * Registers a one-shot layout listener that removes itself after its first run. Example: with
     * 40 rows and lastPosition 25, row 25's view is focused if it is laid out and the list scrolls
     * to 25; with lastPosition 0 no scroll happens.
     */
    private void scheduleFocusFirstItem(boolean isCancelRequestFocusFirstItem) {
        if (!isCancelRequestFocusFirstItem) {
            this.recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Logger.error("onGlobalLayout(0)");
                    int itemCount = recyclerView.getAdapter().getItemCount();
                    Logger.error("onGlobalLayout(1) itemCount：" + itemCount + " getLastPosition()：" + getLastPosition());
                    if (itemCount > 0 && recyclerView.getLayoutManager().findViewByPosition(0) != null) {
                        recyclerView.requestFocus();
                    }

                    if (getLastPosition() < itemCount) {
                        focusLastItem();
                    }

                    if (getLastPosition() > 0 && getLastPosition() < itemCount) {
                        recyclerView.scrollToPosition(getLastPosition());
                    }

                    recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
        }
    }

    public void onLoadComplete(RecyclerView requestFocusRecycleView) {
    }

    private void hideLoading() {
        this.loadingView.setVisibility(View.GONE);
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so getLayoutRes and createViewHolder pick the layout
        // and holder per position.
        return position;
    }

    @Override
    public int getItemCount() {
        return this.items == null ? 0 : this.items.size();
    }

    public void updateItems(List<Object> list) {
        // Cleared first so a new scroll to the end can fire load-more again, even when nothing was
        // added.
        this.loadMoreHelper.resetLoading();
        if (list != null && list.size() > 0) {
            // Read before addAll because the adapter counts through items; with 20 rows and 10
            // added, this notifies an insert of 10 at position 20.
            int itemCount = this.adapter.getItemCount();
            this.items.addAll(list);
            if (itemCount == 0) {
                Logger.error("notifyDataSetChanged ");
                this.adapter.notifyDataSetChanged();
            } else {
                Logger.error("notifyItemRangeInserted adapter.getItemCount()==" + this.adapter.getItemCount());
                this.adapter.notifyItemRangeInserted(itemCount, this.adapter.getItemCount() - itemCount);
            }
        } else {
            this.adapter.notifyDataSetChanged();
        }

    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    public void focusLastItem() {
        View view = this.recyclerView.getLayoutManager().findViewByPosition(this.getLastPosition());
        if (view != null) {
            view.requestFocus();
        }
    }

    public int alignToPage(int pageSize) {
        // Rounds lastPosition up to a multiple of pageSize, at least pageSize: with pageSize 20,
        // lastPosition 45 gives 20 * ceil(2.25) = 60, while 15 or 20 gives 20.
        return pageSize < this.getLastPosition() ? (int) (pageSize * Math.ceil(1.0F * this.getLastPosition() / pageSize)) : pageSize;
    }

    public int getLastPosition() {
        return this.lastPosition;
    }

    public void setLastPosition(int lastPosition) {
        Logger.error("mLastPosition" + this.lastPosition);
        this.lastPosition = lastPosition;
    }

    @Override
    @CallSuper
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // onViewReady looks up recycler_view, status_view and loading_view in this layout.
        return inflater.inflate(AppConstants.Layout.fragment_base_list, container, false);
    }

    public void setStatus(String status) {
        this.statusView.setup(status);
    }

    public void setStatusDelegate(StatusView.StatusViewDelegate statusViewDelegate) {
        this.statusView.setStatusViewDelegate(statusViewDelegate);
    }

    @Override
    @CallSuper
    public void onViewReady(View view, @Nullable Bundle savedInstanceState) {
        this.recyclerView = view.findViewById(AppConstants.Id.recycler_view);
        this.statusView = view.findViewById(AppConstants.Id.status_view);
        this.loadingView = view.findViewById(AppConstants.Id.loading_view);
        this.adapter = new ListAdapter(this);
        this.recyclerView.setHasFixedSize(true);
        ((SimpleItemAnimator) this.recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        this.setupRecyclerView(this.recyclerView);
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.addOnScrollListener(this.loadMoreHelper);
        AnimUtils.startPulse(this.loadingView);
        this.statusView.setOnStatusListener(new StatusView.OnStatusListener() {
            @Override
            public void onRetryClick() {
                GatewayBaseListFragment.this.loadData(true);
            }

            @Override
            public void onStatusChanged(String status) {
                int statusIndex;
                switch (status) {
                    case "success":
                        statusIndex = 0;
                        break;
                    case "empty":
                        statusIndex = 3;
                        break;
                    case "fails":
                        statusIndex = 1;
                        break;
                    case "loading":
                        statusIndex = 2;
                        break;
                    default:
                        statusIndex = -1;
                        break;
                }

                // Only "success" shows the list; every other status, unknown ones included, hides
                // it.
                switch (statusIndex) {
                    case 0:
                        recyclerView.setVisibility(View.VISIBLE);
                        break;
                    default:
                        recyclerView.setVisibility(View.GONE);
                }

            }
        });
        // The recycler's parent must be a RelativeLayout or this cast throws; it is passed to
        // subclasses before the first load starts.
        this.onRootViewCreated((RelativeLayout) this.recyclerView.getParent());
        this.loadData(true);
    }

    public void onRootViewCreated(RelativeLayout rootView) {
    }

    public void setupRecyclerView(RecyclerView recyclerView) {
        initRecyclerView(recyclerView);
    }
    /*
     * The names the subclasses implement: each default hands on to the next, so a subclass
     * overrides the one it uses (page loader, layout getter, holder factory, list set-up).
     */
    public Observable<List<Object>> loadPage(int page) {
        return createObservable(page);
    }

    public Observable<List<Object>> createObservable(int page) {
        return loadData(page);
    }

    /** With no loader overridden there are no items. */
    public Observable<List<Object>> loadData(int page) {
        return Observable.just(new ArrayList<Object>());
    }

    @Override
    public int getLayoutRes(int viewType) {
        return getLayoutId(viewType);
    }

    public int getLayoutId(int viewType) {
        return getItemLayoutId(viewType);
    }

    /** 0: nothing is inflated (see DataProvider). */
    public int getItemLayoutId(int viewType) {
        return 0;
    }

    @Override
    public BaseViewHolder createViewHolder(View view, int viewType) {
        return onCreateViewHolder(view, viewType);
    }

    public BaseViewHolder onCreateViewHolder(View view, int viewType) {
        // Without an override, any row that needs a holder fails with this exception.
        throw new UnsupportedOperationException("no view holder for view type " + viewType);
    }

    public void initRecyclerView(RecyclerView recyclerView) {
    }
}
