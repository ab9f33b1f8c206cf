package com.selvivo.livescorefootball.aLibs;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore whenever the last row of the list is in view after a scroll or layout.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    private final LinearLayoutManager layoutManager;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public abstract void onLoadMore();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int itemCount = layoutManager.getItemCount();
        // An empty list reports -1 as the last visible position, which equals itemCount - 1 when
        // the count is 0. The count check keeps it from firing then. It fires on every scroll
        // while the last row shows, so onLoadMore must ignore repeats.
        if (itemCount > 0 && layoutManager.findLastVisibleItemPosition() == itemCount - 1) {
            onLoadMore();
        }
    }
}
