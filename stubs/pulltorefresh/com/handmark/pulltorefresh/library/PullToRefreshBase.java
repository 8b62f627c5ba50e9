/*
 * Stand-in for the PullToRefresh library (package com.handmark.pulltorefresh.library), written
 * from the app's callers: the served build lacks onRefreshComplete(boolean). It holds a
 * refreshable view; a downward pull at that view's top, in a mode other than DISABLED, starts a
 * refresh, which the app ends with onRefreshComplete. XML children go inside the refreshable view.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final int touchSlop;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> listener;
    private boolean refreshing;
    private float downY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshableView = createRefreshableView(context);
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context);

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ((ViewGroup) refreshableView).addView(child, index, params);
    }

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Starts a refresh, unless one is running, and tells the listener.
     */
    public void setRefreshing(boolean doScroll) {
        if (!refreshing) {
            refreshing = true;
            if (listener != null) listener.onRefresh(this);
        }
    }

    public void onRefreshComplete() {
        refreshing = false;
    }

    public void onRefreshComplete(boolean success) {
        onRefreshComplete();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && mode != Mode.DISABLED
                && event.getY() - downY > touchSlop && !refreshableView.canScrollVertically(-1)) {
            setRefreshing(true);
        }
        return super.dispatchTouchEvent(event);
    }
}
