/*
 * Item click callback receiving the clicked view and its position.
 */
package com.miridex.function.view.recyclerview;

import android.view.View;

/**
 * 类描述：用于RecycleView 条目的点击
 */
public interface OnRecyclerItemClickListener {

    void OnRecycleItemSelect(View v, int position);
}
