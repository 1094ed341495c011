/*
 * Base dialog fragment that drops the title bar, inflates the layout id from getContentView, and
 * after the activity is created hands off to onActivityCreatedBase. layoutParams sizes the window
 * as fractions of the screen.
 */
package com.miridex.function.base;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public abstract class BaseDialogFragment extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature must be requested before content is added, so this comes before
        // inflation.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(getContentView(), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onActivityCreatedBase(savedInstanceState);
    }

    protected abstract int getContentView();

    protected abstract void onActivityCreatedBase(Bundle savedInstanceState);

    /**
     * 窗口宽高为屏幕宽高的比例
     */
    protected void layoutParams(float widthFraction, float heightFraction) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Needs the dialog's window to exist; 0.8 of a 1080 px wide screen gives 864 px,
        // truncated.
        getDialog().getWindow().setLayout((int) (metrics.widthPixels * widthFraction), (int) (metrics.heightPixels * heightFraction));
    }
}
