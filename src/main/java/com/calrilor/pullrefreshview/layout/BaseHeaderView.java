/*
 * A pull-to-refresh header view that stays hidden except while a refresh runs. startRefresh shows
 * it and then calls the registered listener with this header; stopRefresh only hides it and calls
 * nothing.
 */
package com.calrilor.pullrefreshview.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 下拉刷新的头部：刷新时显示并通知监听，停止后隐藏
 */
public class BaseHeaderView extends View {
    private OnRefreshListener onRefreshListener;

    public BaseHeaderView(Context context) {
        this(context, null);
    }

    public BaseHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts hidden, so it takes no layout space until startRefresh.
        setVisibility(GONE);
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void startRefresh() {
        setVisibility(VISIBLE);
        // With no listener the header just appears; each call notifies again.
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
    }

    public void stopRefresh() {
        setVisibility(GONE);
    }

    public interface OnRefreshListener {
        void onRefresh(BaseHeaderView baseHeaderView);
    }
}
