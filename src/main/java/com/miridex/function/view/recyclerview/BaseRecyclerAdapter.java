/*
 * Base adapter holding the context, the data list, an inflater made from the context, and an item
 * listener for subclasses and their holders. The list is kept by reference, so changing it from
 * outside needs a notify call before the view shows the change.
 */
package com.miridex.function.view.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context context;
    protected List<T> list;
    protected LayoutInflater inflater;
    protected OnRecyclerItemClickListener onRecycleItemSelectListener;

    public BaseRecyclerAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    public void setOnRecycleItemSelectListener(OnRecyclerItemClickListener onRecycleItemSelectListener) {
        this.onRecycleItemSelectListener = onRecycleItemSelectListener;
    }

    @Override
    public int getItemCount() {
        // A null list throws here.
        return list.size();
    }
}
