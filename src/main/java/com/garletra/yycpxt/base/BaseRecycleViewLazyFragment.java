/*
 * Runs the subclass's netLazyLoading once per activity-created cycle. The load happens either
 * right after the views are set up or, in lazy mode, the first time the fragment is both created
 * and visible. onActivityCreated looks up the list and header views, calls initRecycleView, then
 * branches on firstNet. setUserVisibleHint records visibility and starts the load itself once
 * creation has happened. firstRefresh is cleared after each load and set back to true by
 * onActivityCreated.
 */
package com.garletra.yycpxt.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.miridex.function.utils.LogUtils;
import com.miridex.function.view.recyclerview.BaseRefreshLoadingUtils;
import com.miridex.function.view.recyclerview.RecyclerDividerItemLinear;
import com.calrilor.pullrefreshview.layout.BaseHeaderView;
import com.garletra.yycpxt.R;

public abstract class BaseRecycleViewLazyFragment extends BaseFragment {
    protected RecyclerView rlv_all;
    protected BaseRefreshLoadingUtils refreshLoadingUtils;
    protected BaseHeaderView pl_header;
    protected boolean firstRefresh = true;  //第一次可以刷新
    /**
     * Last visibility hint, kept so a fragment shown before its views existed still loads from
     * onActivityCreated.
     */
    private boolean lazyHintLoading = false;
    private boolean lazyCreateLoading = false;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        LogUtils.toE("BaseRecycleViewLazyFragment","onActivityCreated");
        firstRefresh = true;
        lazyCreateLoading = true;
        super.onActivityCreated(savedInstanceState);
        // Views are found before initRecycleView so the subclass can configure them there;
        // getView() is used unchecked, so the layout must already be inflated.
        this.rlv_all = this.getView().findViewById(R.id.rlv_all);
        this.pl_header = getView().findViewById(R.id.pl_header);
        this.initRecycleView();
        if (firstNet == 101) {
            //为立即加载
            if (firstRefresh) {
                netLazyLoading();
                firstRefresh = false;
            }
        } else {
            //懒加载
            if (lazyHintLoading && firstRefresh) {
                netLazyLoading();
                firstRefresh = false;
            }
        }
    }

    protected abstract void initRecycleView();

    protected RecyclerView.ItemDecoration getItemDefaultDecoration() {
        return new RecyclerDividerItemLinear(getActivity(), 1, getResources().getColor(R.color.color_dddddd));
    }

    // 网络懒加载
    protected abstract void netLazyLoading();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtils.toE("BaseRecycleViewLazyFragment","setUserVisibleHint");
        lazyHintLoading = isVisibleToUser;
        // All three must hold. For example, a true hint that arrives before onActivityCreated only
        // stores visibility, and the load then runs in onActivityCreated's lazy branch.
        if (lazyHintLoading && firstRefresh&&lazyCreateLoading) {
            netLazyLoading();
            firstRefresh = false;
        }
    }
}
