/*
 * Callback for a click on an expandable item, given its view and bean.
 */
package com.miridex.function.view.recyclerview;

import android.view.View;

public interface OnExpandableClickListener {

    void onExpandableClick(View v, BaseExpandableBean mExpandableBean);
}
