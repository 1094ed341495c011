/*
 * Hooks setContentView so that, right after the layout is inflated, the shared list and
 * pull-refresh header views are looked up and the subclass's initRecycleView runs with them in
 * place. setRecycle wraps rlv_all in a BaseRefreshLoadingUtils, so it needs that lookup to have
 * happened first.
 */
package com.garletra.yycpxt.base;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;

import com.miridex.function.view.recyclerview.BaseRefreshLoadingUtils;
import com.miridex.function.view.recyclerview.RecyclerDividerItemLinear;
import com.calrilor.pullrefreshview.layout.BaseHeaderView;
import com.garletra.yycpxt.R;

/**
 * 描述  　　带公共RecyclerView需要的布局
 */
public abstract class BaseRecycleViewUtilsActivity extends BaseActivity {


    protected RecyclerView rlv_all;

    protected BaseRefreshLoadingUtils refreshLoadingUtils;

    protected BaseHeaderView pl_header;


    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        // findViewById returns null when the layout lacks rlv_all or pl_header, and
        // initRecycleView then sees null fields.
        this.rlv_all = findViewById(R.id.rlv_all);
        this.pl_header = findViewById(R.id.pl_header);
        this.initRecycleView();
    }

    protected abstract void initRecycleView();

    protected void setRecycle(RecyclerView.Adapter adapter, RecyclerView.LayoutManager layoutManager, RecyclerView.ItemDecoration decoration) {
        refreshLoadingUtils = new BaseRefreshLoadingUtils(rlv_all, adapter, layoutManager, decoration);
    }

    protected RecyclerView.ItemDecoration getItemDefaultDecoration() {
        return new RecyclerDividerItemLinear(this, 1, getResources().getColor(R.color.color_e0e0e0));
    }
}
