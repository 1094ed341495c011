/*
 * Base fragment that only carries the firstNet load-timing flag, which defaults to 0.
 */
package com.garletra.yycpxt.base;

import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {
    /**
     * 101 为创建后立即加载，其余为可见后加载
     */
    protected int firstNet;
}
