package com.cynoto.xpoptimizer.utils;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Base adapter of the app's lists. It keeps the range of rows on screen, so that rows can load
 * their icons and thumbnails only while visible, and rebinds the rows that scroll into view once
 * the list comes to rest. Written in Java so that Kotlin callers can read the range both as
 * properties and through the getters.
 */
public abstract class RVAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * Before the list reports its first scroll, rows 0 to 32 count as visible.
     */
    private int positionFirstVisible = 0;
    private int positionLastVisible = 32;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) updateVisibleRange(recyclerView);
        }
    };

    public abstract void onBind(@NonNull VH vh, int position);

    /**
     * The text of the fast-scroll bubble for a row; empty shows no bubble.
     */
    public String getTitleForItemByPosition(int position) {
        return "";
    }

    @Override
    public final void onBindViewHolder(@NonNull VH holder, int position) {
        onBind(holder, position);
    }

    /**
     * Rebinds every row. Safe to call from any thread: the change is posted to the main thread.
     */
    public void updateItems() {
        if (Looper.myLooper() == Looper.getMainLooper()) notifyDataSetChanged();
        else new Handler(Looper.getMainLooper()).post(this::notifyDataSetChanged);
    }

    public int getPositionFirstVisible() {
        return positionFirstVisible;
    }

    public void setPositionFirstVisible(int positionFirstVisible) {
        this.positionFirstVisible = positionFirstVisible;
    }

    public int getPositionLastVisible() {
        return positionLastVisible;
    }

    public void setPositionLastVisible(int positionLastVisible) {
        this.positionLastVisible = positionLastVisible;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        recyclerView.removeOnScrollListener(scrollListener);
        super.onDetachedFromRecyclerView(recyclerView);
    }

    void updateVisibleRange(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int first;
        int last;
        if (layoutManager instanceof LinearLayoutManager) { // GridLayoutManager extends it
            first = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] firsts = ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(null);
            int[] lasts = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            first = Integer.MAX_VALUE;
            last = -1;
            for (int p : firsts) if (p >= 0) first = Math.min(first, p);
            for (int p : lasts) last = Math.max(last, p);
        } else {
            return;
        }
        if (first < 0 || last < first) return;
        if (first != positionFirstVisible || last != positionLastVisible) {
            positionFirstVisible = first;
            positionLastVisible = last;
            notifyItemRangeChanged(first, last - first + 1);
        }
    }
}
