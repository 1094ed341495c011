/*
 * Sets the status bar colour from a colour resource on LOLLIPOP and later; on earlier versions the
 * call does nothing.
 */
package com.miridex.function.view;

import android.app.Activity;
import android.os.Build;

public class SystemBarTintSet {

    /**
     * 状态栏设为 colorRes 的颜色
     */
    public static void setStatusBarKITKATabove(Activity activity, int colorRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorRes));
        }
    }
}
