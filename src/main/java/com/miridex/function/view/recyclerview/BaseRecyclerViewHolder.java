/*
 * Abstract RecyclerView holder that keeps the bound item and its position, then hands both to the
 * subclass's showData; subclasses also supply onClick.
 */
package com.miridex.function.view.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

public abstract class BaseRecyclerViewHolder<T> extends RecyclerView.ViewHolder implements View.OnClickListener {
    protected T showData;
    protected int position;

    public BaseRecyclerViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * List.get throws if position is outside the list.
     */
    public void setData(List<T> showDataList, int position) {
        showData = showDataList.get(position);
        this.position = position;
        showData(showData, position);
    }

    public abstract void showData(T showData, int position);
}
