/*
 * Base for the app's screens. Setting a layout by resource id colours the status bar and then
 * calls the subclass's initView, so views can be found in initView only because the layout is
 * already inflated. Subclasses that show a title bar call initTitle themselves, which wires the
 * left button to leftFinish. It also offers a short toast, the application's network service and
 * one lazily made progress dialog.
 */
package com.garletra.yycpxt.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.miridex.function.view.SystemBarTintSet;
import com.garletra.yycpxt.R;
import com.garletra.yycpxt.net.ApiNetworkAddressService;
import com.garletra.yycpxt.utils.ApplicationUtils;

/**
 * 所有页面的基类：设置布局后初始化状态栏和页面，提供标题栏、提示和网络服务
 */
public abstract class BaseActivity extends FragmentActivity {

    protected BaseActivity thisActivity;
    protected TextView title_name;
    protected TextView title_right;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so anonymous listeners in subclasses can reach the activity.
        thisActivity = this;
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // Only this overload runs the status bar and initView steps; the View overloads are not
        // hooked.
        super.setContentView(layoutResID);
        initStatusBar();
        initView();
    }

    protected abstract void initView();

    //状态栏默认与标题栏同色
    protected void initStatusBar() {
        SystemBarTintSet.setStatusBarKITKATabove(this, R.color.color_7aa4dd);
    }

    protected void initTitle() {
        // Needs a layout holding title_left; without it findViewById returns null and setting the
        // listener throws.
        title_name = findViewById(R.id.title_name);
        title_right = findViewById(R.id.title_right);
        findViewById(R.id.title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftFinish();
            }
        });
    }

    //标题栏左侧返回
    protected void leftFinish() {
        // Subclasses override this to do more than close the screen on back.
        finish();
    }

    public void showToastShort(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public ApiNetworkAddressService getApiNetService() {
        // Null until the application's initApiNetService has run.
        return ApplicationUtils.getApplication(this).getApiNetService();
    }

    public ProgressDialog getProgressDialog() {
        // Made on the first call and reused afterwards, so every caller shares one dialog.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        return progressDialog;
    }
}
