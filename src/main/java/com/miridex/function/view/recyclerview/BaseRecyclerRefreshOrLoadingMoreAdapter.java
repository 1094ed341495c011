/*
 * Adapter whose count is the list size plus one footer row at index list.size(). Subclasses create
 * and bind only data rows; the footer is a centred TextView built here. While footerText is null
 * the footer reads as loading and each bind of it calls the load-more listener; noMoreData puts
 * text there and stops the calls, and initLoading switches back.
 */
package com.miridex.function.view.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * 列表末尾带一行页脚：显示加载中时请求加载更多，或显示给定的文字
 */
public abstract class BaseRecyclerRefreshOrLoadingMoreAdapter<T> extends BaseRecyclerAdapter<T> {
    /**
     * Data rows use type 0, so this value never matches them.
     */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE;
    private static final String LOADING = "加载中……";
    /**
     * null 时页脚为加载状态
     */
    private String footerText;
    private OnLoadingMoreListener onLoadingMoreListener;

    public BaseRecyclerRefreshOrLoadingMoreAdapter(Context context, List<T> list) {
        super(context, list);
    }

    protected abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    @Override
    public int getItemCount() {
        // An empty list still has the footer at index 0, which asks for a load as soon as it is
        // bound.
        return list.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With ten items, positions 0 to 9 are rows and 10 is the footer.
        return position == list.size() ? TYPE_FOOTER : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != TYPE_FOOTER) {
            return onCreateItemViewHolder(parent, viewType);
        }
        TextView footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(0, 20, 0, 20);
        footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(footer) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) != TYPE_FOOTER) {
            onBindItemViewHolder(holder, position);
            return;
        }
        ((TextView) holder.itemView).setText(footerText == null ? LOADING : footerText);
        if (footerText == null && onLoadingMoreListener != null) {
            // Fires on every bind of the footer while loading, so it can be called more than once
            // for one page.
            onLoadingMoreListener.onLoadingMore();
        }
    }

    /**
     * 页脚显示 text，不再请求加载
     */
    public void noMoreData(String text) {
        footerText = text;
        notifyItemChanged(list.size());
    }

    /**
     * 页脚回到加载状态，再次显示时请求加载
     */
    public void initLoading() {
        // Skips the refresh when already loading, so no extra bind or load request follows.
        if (footerText != null) {
            footerText = null;
            notifyItemChanged(list.size());
        }
    }

    public void setOnLoadingMoreListener(OnLoadingMoreListener onLoadingMoreListener) {
        this.onLoadingMoreListener = onLoadingMoreListener;
    }

    public interface OnLoadingMoreListener {
        void onLoadingMore();
    }
}
