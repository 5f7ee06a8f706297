// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves: wraps
// its content child; pulling the content down past a threshold at its top refreshes, pulling it
// up at its end loads more. autoRefresh / autoLoadMore start the same from code. The layout stays
// Refreshing / Loading until finishRefresh / finishLoadMore; listeners hear each state change.
// Written from the app's calls.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private RefreshState state = RefreshState.None;
    private boolean enableRefresh = true;
    private boolean enableLoadMore;
    private boolean loadMoreSetByCode;
    private boolean enableOverScrollDrag;
    private boolean noMoreData;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private OnMultiPurposeListener multiPurposeListener;

    private float downY;
    /** 1: pulling down, -1: pulling up, 0: not dragging. */
    private int dragDirection;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    @Override
    public void setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
    }

    @Override
    public void setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        loadMoreSetByCode = true;
    }

    /** Lets the content be dragged past its ends even where refresh / load more are off. */
    public void setEnableOverScrollDrag(boolean enabled) {
        enableOverScrollDrag = enabled;
    }

    /** Kept for the callers; a fling here ends without a bounce. */
    public void setEnableOverScrollBounce(boolean enabled) {
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /** A load-more listener turns load more on unless setEnableLoadMore has decided it. */
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        if (!loadMoreSetByCode) enableLoadMore = listener != null;
    }

    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        setOnRefreshListener(listener);
        setOnLoadMoreListener(listener);
    }

    public void setOnMultiPurposeListener(OnMultiPurposeListener listener) {
        multiPurposeListener = listener;
    }

    public boolean autoRefresh() {
        if (state != RefreshState.None || !enableRefresh) return false;
        noMoreData = false;
        setState(RefreshState.Refreshing);
        // As after the library's pull-down animation, the listener hears it once the caller is done.
        post(() -> {
            if (state == RefreshState.Refreshing && refreshListener != null) refreshListener.onRefresh(this);
        });
        return true;
    }

    public boolean autoLoadMore() {
        if (state != RefreshState.None || !enableLoadMore || noMoreData || loadMoreListener == null) return false;
        setState(RefreshState.Loading);
        loadMoreListener.onLoadMore(this);
        return true;
    }

    @Override
    public void finishRefresh() {
        finishRefresh(0, true, null);
    }

    /** noMoreData null leaves the no-more-data mark as it is. */
    public void finishRefresh(int delayed, boolean success, Boolean noMoreData) {
        postOrRun(delayed, () -> {
            if (state != RefreshState.Refreshing) return;
            if (noMoreData != null) this.noMoreData = noMoreData;
            setState(RefreshState.None);
        });
    }

    @Override
    public void finishLoadMore() {
        finishLoadMore(0, true, false);
    }

    public void finishLoadMore(int delayed, boolean success, boolean noMoreData) {
        postOrRun(delayed, () -> {
            if (state != RefreshState.Loading) return;
            this.noMoreData = noMoreData;
            setState(RefreshState.None);
        });
    }

    /** Ends a load more and stops further ones until the next refresh. */
    @Override
    public void finishLoadMoreWithNoMoreData() {
        noMoreData = true;
        if (state == RefreshState.Loading) setState(RefreshState.None);
    }

    private void postOrRun(int delayed, Runnable action) {
        if (delayed > 0) postDelayed(action, delayed);
        else action.run();
    }

    private void setState(RefreshState newState) {
        RefreshState oldState = state;
        state = newState;
        if (multiPurposeListener != null) multiPurposeListener.onStateChanged(this, oldState, newState);
    }

    // ---- pull gestures ----

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        trackDrag(ev);
        return dragDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = content();
        if (content == null) return super.onTouchEvent(ev);
        trackDrag(ev);
        if (dragDirection == 0) return true;
        float offset = (ev.getY() - downY) / 2;
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            content.setTranslationY(dragDirection > 0 ? Math.max(0, offset) : Math.min(0, offset));
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            boolean farEnough = Math.abs(content.getTranslationY()) >= 60 * getResources().getDisplayMetrics().density;
            content.setTranslationY(0);
            if (farEnough && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                if (dragDirection > 0) autoRefresh();
                else autoLoadMore();
            }
            dragDirection = 0;
        }
        return true;
    }

    /** Starts a drag once the finger has moved past the slop towards an end the content can't scroll past. */
    private void trackDrag(MotionEvent ev) {
        View content = content();
        if (content == null || state != RefreshState.None) return;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragDirection = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && dragDirection == 0) {
            float dy = ev.getY() - downY;
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (dy > slop && !content.canScrollVertically(-1) && (enableRefresh || enableOverScrollDrag)) {
                dragDirection = 1;
            } else if (dy < -slop && !content.canScrollVertically(1)
                    && ((enableLoadMore && !noMoreData) || enableOverScrollDrag)) {
                dragDirection = -1;
            }
        }
    }
}
