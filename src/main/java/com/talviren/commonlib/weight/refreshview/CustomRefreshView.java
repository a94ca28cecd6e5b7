/*
 * Builds its views in code: a vertical column with a pull-to-refresh container around a linear
 * RecyclerView and a footer text, plus an empty-state text over the column. Pulls and
 * setRefreshing(true) go through refresh(), which resets state and calls onRefresh; reaching the
 * bottom sets loadingMore and calls onLoadMore. The scroll listener and complete, setNoMoreData
 * and finishLoadMore share loadingMore and noMore, and each of those three calls clears
 * loadingMore so a later load can start.
 */
package com.talviren.commonlib.weight.refreshview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新 + 滑到底部加载更多的列表，列表为空时显示提示文字。
 * setRefreshing(true)开始刷新并回调onRefresh；请求结束后调用complete()；
 * 没有更多数据时setNoMoreData()，还有数据时finishLoadMore()
 */
public class CustomRefreshView extends FrameLayout {

    public interface OnLoadListener {
        void onRefresh();

        void onLoadMore();
    }

    private final SwipeRefreshLayout swipeRefreshLayout;
    private final RecyclerView recyclerView;
    private final TextView footer;
    private final TextView emptyView;
    private OnLoadListener listener;
    /**
     * While true the scroll listener starts no further load, so each onLoadMore must be answered
     * by complete, setNoMoreData or finishLoadMore.
     */
    private boolean loadingMore;
    /**
     * Set by setNoMoreData and cleared by refresh and finishLoadMore; it also stops complete from
     * hiding the no-more footer.
     */
    private boolean noMore;
    private boolean loadMoreEnable = true;

    public CustomRefreshView(Context context) {
        this(context, null);
    }

    public CustomRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        swipeRefreshLayout.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Height 0 with weight 1 gives the refresh area all the height the footer leaves.
        column.addView(swipeRefreshLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(0, 24, 0, 24);
        footer.setVisibility(View.GONE);
        column.addView(footer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        emptyView = new TextView(context);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setVisibility(View.GONE);
        // Added after the column, so it draws on top of the list when visible.
        addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // All of these must hold: rows exist, the list can't scroll further down,
                // load-more is enabled, the end isn't reached, and neither a load nor a refresh is
                // running.
                if (itemCount() > 0 && !view.canScrollVertically(1) && loadMoreEnable && !noMore && !loadingMore
                        && !swipeRefreshLayout.isRefreshing()) {
                    // Set before the callback because onScrolled keeps firing at the bottom;
                    // otherwise each scroll step would start another load.
                    loadingMore = true;
                    footer.setText("正在加载…");
                    footer.setVisibility(View.VISIBLE);
                    if (listener != null) {
                        listener.onLoadMore();
                    }
                }
            }
        });
    }

    /**
     * No adapter counts as zero rows, so these checks work before setAdapter.
     */
    private int itemCount() {
        return recyclerView.getAdapter() == null ? 0 : recyclerView.getAdapter().getItemCount();
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setEmptyView(String text) {
        emptyView.setText(text);
    }

    public void setOnLoadListener(OnLoadListener listener) {
        this.listener = listener;
    }

    public void setRefreshEnable(boolean enable) {
        swipeRefreshLayout.setEnabled(enable);
    }

    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
    }

    public boolean isRefreshing() {
        return swipeRefreshLayout.isRefreshing();
    }

    /**
     * true：显示刷新并回调onRefresh
     */
    public void setRefreshing(boolean refreshing) {
        swipeRefreshLayout.setRefreshing(refreshing);
        if (refreshing) {
            refresh();
        }
    }

    private void refresh() {
        noMore = false;
        emptyView.setVisibility(View.GONE);
        footer.setVisibility(View.GONE);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    /**
     * 请求结束：停止刷新/加载，列表为空时显示提示文字
     */
    public void complete() {
        swipeRefreshLayout.setRefreshing(false);
        loadingMore = false;
        // Keeps the no-more footer when setNoMoreData came first; otherwise hides the loading
        // footer.
        if (!noMore) {
            footer.setVisibility(View.GONE);
        }
        // Read after the caller updated the adapter: a refresh that leaves zero rows shows the
        // empty text, and any row hides it.
        emptyView.setVisibility(itemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * 没有更多数据
     */
    public void setNoMoreData() {
        noMore = true;
        loadingMore = false;
        footer.setText("没有更多数据");
        // With zero rows the footer stays hidden and complete() decides on the empty text.
        footer.setVisibility(itemCount() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * 还有更多数据，可以继续加载
     */
    public void finishLoadMore() {
        noMore = false;
        loadingMore = false;
        footer.setVisibility(View.GONE);
    }
}
