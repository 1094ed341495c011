/*
 * Wires a RecyclerView to a pull-down header and a load-more adapter, tracks the page number, and
 * reports each refresh or load-more request to one listener as (REFRESH or LOADING, page). The
 * constructor only sets up layout, adapter and decoration; initRefreshAndLoading(adapter, header)
 * must follow before the refresh or load-more methods run, since they use the adapter and header
 * fields. Once data arrives, the caller runs initRefreshAndLoading() to unlock both paths, or
 * netError() to undo the page change and unlock them.
 */
package com.miridex.function.view.recyclerview;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.miridex.function.R;
import com.calrilor.pullrefreshview.layout.BaseHeaderView;

public class BaseRefreshLoadingUtils {
    protected BaseRecyclerRefreshOrLoadingMoreAdapter adapter;
    /**
     * Current page: set to 1 by each accepted refresh and raised by one for each accepted
     * load-more.
     */
    public int page = 1;
    public static final int PAGE_SIZE = 10;
    public BaseHeaderView pl_header;
    public RecyclerView rlv_all;
    public static final int REFRESH = 1;
    public static final int LOADING = 2;
    /**
     * Refresh and load-more lock each other out: starting one clears the other's flag until
     * initRefreshAndLoading() sets both again.
     */
    protected boolean loadingMoreStatus = true;
    protected boolean refreshStatus = true;

    protected OnRefreshLoadingListener onRefreshLoadingListener;


    /**
     * The adapter given here is only attached to the view; the adapter field stays null until
     * initRefreshAndLoading(adapter, plHeader). A null layoutManager falls back to a
     * LinearLayoutManager, and a null decoration adds none.
     */
    public BaseRefreshLoadingUtils(RecyclerView rlv_all, RecyclerView.Adapter adapter, RecyclerView.LayoutManager layoutManager, RecyclerView.ItemDecoration decoration) {
        this.rlv_all = rlv_all;
        if (layoutManager != null) {
            rlv_all.setLayoutManager(layoutManager);
        } else {
            rlv_all.setLayoutManager(new LinearLayoutManager(rlv_all.getContext()));
        }
        rlv_all.setAdapter(adapter);
        if (decoration != null) {
            rlv_all.addItemDecoration(decoration);
        }
    }

    public static RecyclerView.ItemDecoration getItemDefaultDecoration(Activity mActivity) {
        return new RecyclerDividerItemLinear(mActivity, 1, mActivity.getResources().getColor(R.color.color_eeeeee));
    }

    /**
     * @param adapter
     * @param plHeader
     * @function 不调用该方法默认李刷新和上拉都禁止
     */
    public void initRefreshAndLoading(BaseRecyclerRefreshOrLoadingMoreAdapter adapter, BaseHeaderView plHeader) {

        // Both fields must be set before setRefresh and setLoading, which register listeners on
        // them. Load-more stays off until initRefreshAndLoading().
        this.adapter = adapter;
        this.pl_header = plHeader;
        forbidLoadingMore();
        setRefresh();
        setLoading();
    }

    /**
     * @function 初始化刷新和上拉加载（一般在加载完数据后调用）
     */
    public void initRefreshAndLoading() {
        loadingMoreStatus = true;
        refreshStatus = true;
    }

    public void forbidRefresh() {
        refreshStatus = false;
    }

    public void forbidLoadingMore() {
        loadingMoreStatus = false;
    }

    /**
     * @function 停止下拉刷新
     */
    public void stopRefresh() {
        // pl_header is null until initRefreshAndLoading(adapter, plHeader) has run.
        pl_header.stopRefresh();
    }

    public boolean isRefreshStatus() {
        return refreshStatus;
    }

    /**
     * @function 开启下拉刷新效果
     */
    public void startRefresh() {
        // Posting queues startRefresh on the header's UI thread after work already queued there,
        // instead of calling it at once.
        pl_header.post(new Runnable() {
            @Override
            public void run() {
                pl_header.startRefresh();
            }
        });
    }

    /**
     * @function 设置下拉刷新
     */
    public void setRefresh() {
        pl_header.setOnRefreshListener(new BaseHeaderView.OnRefreshListener() {
            @Override
            public void onRefresh(BaseHeaderView headerView) {
                // Every pull blocks load-more, even a rejected one; an accepted pull resets page
                // to 1 and puts the loading text in the footer. While refresh is forbidden, for
                // example during a load-more, the header is just closed.
                forbidLoadingMore();
                if (refreshStatus) {
                    adapter.noMoreData("加载中……");
                    page = 1;
                    if (onRefreshLoadingListener != null) {
                        onRefreshLoadingListener.onRefreshLoading(REFRESH, page);
                    }
                } else {
                    pl_header.stopRefresh();
                }
            }
        });
    }

    /**
     * @function 设置加载监听
     */
    public void setLoading() {
        adapter.setOnLoadingMoreListener(new BaseRecyclerRefreshOrLoadingMoreAdapter.OnLoadingMoreListener() {

            @Override
            public void onLoadingMore() {
                // Example: with page 3, an accepted load-more blocks refresh and requests page 4;
                // a rejected one resets the adapter's loading footer so it can fire again.
                if (loadingMoreStatus) {
                    forbidRefresh();
                    page++;
                    if (onRefreshLoadingListener != null) {
                        onRefreshLoadingListener.onRefreshLoading(LOADING, page);
                    }
                } else {
                    adapter.initLoading();
                }
            }
        });
    }

    /**
     * @param refreshOrLoading REFRESH 或 LOADING，加载失败时恢复状态
     */
    public void netError(int refreshOrLoading) {
        // Unlocks both paths first. A failed load-more steps the page back, e.g. 4 to 3, so a
        // retry asks for 4 again; a failed refresh sets page 0, so a later load-more asks for page
        // 1.
        initRefreshAndLoading();
        if (refreshOrLoading == LOADING) {
            --page;
            adapter.initLoading();
        } else {//下拉刷新失败
            page = 0;
            adapter.noMoreData("加载失败，请下拉刷新");
            stopRefresh();
        }
    }

    public void setOnRefreshLoadingListener(BaseRefreshLoadingUtils.OnRefreshLoadingListener onRefreshLoadingListener) {
        this.onRefreshLoadingListener = onRefreshLoadingListener;
    }

    /**
     * Receives REFRESH or LOADING and the page number to fetch.
     */
    public interface OnRefreshLoadingListener {

        void onRefreshLoading(int refreshOrLoading, int page);
    }
}
