/*
 * Turns scroll events of a linearly laid-out list into page requests. Each scroll first compares
 * the adapter's item count with the count seen at the last request. Once that count has grown, the
 * loading flag is cleared. onLoadMore then fires when the last visible position comes within the
 * threshold of the end. Call resetState before a fresh first load so paging starts again from page
 * zero.
 */
package com.renmerix.viimsiapp;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore once when the list is scrolled near the end of the loaded items, and not again
 * until more items have arrived. resetState starts it over for a fresh load.
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    // How close to the last loaded item the next page is asked for
    private static final int VISIBLE_THRESHOLD = 3;

    private final LinearLayoutManager layoutManager;
    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    /**
     * Starts true so that no request fires before the first page has arrived; the first rise of
     * the item count above zero clears it. If a request adds no items, it stays true and nothing
     * more is asked for until resetState.
     */
    private boolean loading = true;

    public EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int totalItemCount = layoutManager.getItemCount();
        // The page asked for has arrived
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }
        // With 10 items, a last visible position of 7 gives 7 + 3 = 10, which reaches the count,
        // so page 1 is asked for; position 6 gives 9 and asks for nothing.
        if (!loading && layoutManager.findLastVisibleItemPosition() + VISIBLE_THRESHOLD >= totalItemCount) {
            currentPage++;
            loading = true;
            onLoadMore(currentPage, totalItemCount, view);
        }
    }

    public void resetState() {
        currentPage = 0;
        previousTotalItemCount = 0;
        loading = true;
    }

    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);
}
