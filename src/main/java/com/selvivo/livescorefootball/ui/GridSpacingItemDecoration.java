/*
 * Adds even gaps around the items of a grid-style RecyclerView. The bottom always gets the full
 * spacing, and only the first row gets a top gap. With one column, items get only a bottom gap.
 * Otherwise the horizontal gap depends on whether the item sits first, last or in the middle of
 * its row.
 */
package com.selvivo.livescorefootball.ui;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public GridSpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The layout manager must be a GridLayoutManager, or this cast throws ClassCastException.
        int span = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();

        if (span == 1) {
            outRect.left = 0;
            outRect.right = 0;
            outRect.bottom = spacing;
            outRect.top = 0;
            return;
        }

        outRect.bottom = spacing;
        int position = parent.getChildAdapterPosition(view);

        // Only the first row gets a top gap; later rows rely on the bottom gap of the row above.
        if (position < span) {
            outRect.top = spacing;
        } else {
            outRect.top = 0;
        }
        // With span 3 and spacing 10, position 3 is first (left 10, right 5), 4 is middle (5, 5)
        // and 5 is last (5, 10). An odd spacing such as 5 gives halves of 2.
        if (position % span == 0) {
            //first
            outRect.left = spacing;
            outRect.right = spacing / 2;
        } else if ((position + 1) % span == 0) {
            //last
            outRect.right = spacing;
            outRect.left = spacing / 2;
        } else {
            // middle
            outRect.left = spacing / 2;
            outRect.right = spacing / 2;
        }
    }
}
