/*
 * Adds the index of the one selected row to the base adapter; the holders are inner classes, so
 * they read and change that index directly.
 */
package com.miridex.function.view.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

/**
 * 单选列表：同一时间只有一行被选中
 */
public abstract class BaseRecyclerRadioAdapter<T> extends BaseRecyclerAdapter<T> {
    private int selectPosition;

    public BaseRecyclerRadioAdapter(Context context, List<T> list, RecyclerView recyclerView, int selectDefault) {
        super(context, list);
        // Not bounds checked against the list.
        this.selectPosition = selectDefault;
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    public void initSelect(int position) {
        // Changes the selection without refreshing rows, so the caller must notify.
        this.selectPosition = position;
    }

    public abstract class RadioViewHolder extends BaseRecyclerViewHolder<T> {

        public RadioViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * 该控件的点击交给本行处理
         */
        public void setRadioView(View view) {
            view.setOnClickListener(this);
        }

        /**
         * 选中本行，刷新原选中行与本行
         */
        public void setOnRadio(View view) {
            // Old row first, then the new one; tapping the row already selected refreshes it
            // twice.
            int oldPosition = selectPosition;
            selectPosition = position;
            notifyItemChanged(oldPosition);
            notifyItemChanged(position);
        }
    }
}
