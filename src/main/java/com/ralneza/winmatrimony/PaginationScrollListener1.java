/*
 * Asks its subclass for the next page when a RecyclerView's linear list is scrolled to the end.
 * Subclasses supply loadMoreItems and report isLoading and isLastPage, which gate each trigger.
 */
package com.ralneza.winmatrimony;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class PaginationScrollListener1 extends RecyclerView.OnScrollListener {

    private LinearLayoutManager layoutManager;

    /**
     * Minimum number of items in the list before more are loaded.
     */
    private static final int PAGE_SIZE = 5;
    /**
     * Supporting only LinearLayoutManager.
     */
    public PaginationScrollListener1(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // With 5 children visible from position 10 in a list of 15, 5 + 10 >= 15 and a load fires.
        // Starting from position 9 gives 14 < 15, so nothing fires.
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

        // isLoading must turn true once loading starts, or every further scroll event at the end
        // calls loadMoreItems again. firstVisibleItemPosition is -1 on an empty list, and lists
        // shorter than PAGE_SIZE never page.
        if (!isLoading() && !isLastPage()) {
            if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                    && firstVisibleItemPosition >= 0
                    && totalItemCount >= PAGE_SIZE) {
                loadMoreItems();
            }
        }
    }

    protected abstract void loadMoreItems();
    public abstract boolean isLastPage();
    public abstract boolean isLoading();
    public static final int PAGE_START = 1;
}
