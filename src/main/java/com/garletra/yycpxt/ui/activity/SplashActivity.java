/*
 * Decides at start-up whether there is a usable config and session before MainActivity is shown.
 * With a saved config it points the API at the configured address. If a token is stored it checks
 * the server time; if not, it logs in with the app auth token and saves the token it gets back. A
 * successful time check starts and binds DataDisposeService, and the first tick that brings a
 * non-empty time opens MainActivity. Each failure reopens the non-cancelable ConfigDialog, whose
 * result runs login again.
 */
package com.garletra.yycpxt.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

import com.miridex.function.utils.LogUtils;
import com.miridex.function.view.OnDialogBackListener;
import com.miridex.function.view.SystemBarTintSet;
import com.garletra.yycpxt.R;
import com.garletra.yycpxt.base.BaseActivity;
import com.garletra.yycpxt.base.BaseApplication;
import com.garletra.yycpxt.bean.AuthTokenOutputBean;
import com.garletra.yycpxt.bean.ConfigBean;
import com.garletra.yycpxt.bean.LoginInputBean;
import com.garletra.yycpxt.bean.ServerTimeBean;
import com.garletra.yycpxt.net.BaseRetrofit;
import com.garletra.yycpxt.net.NetFields;
import com.garletra.yycpxt.net.NetInputUtils;
import com.garletra.yycpxt.net.UrlFields;
import com.garletra.yycpxt.service.DataDisposeService;
import com.garletra.yycpxt.service.DataDisposeServiceUtils;
import com.garletra.yycpxt.ui.view.ConfigDialog;
import com.garletra.yycpxt.utils.ApplicationUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Entry screen. It shows the config dialog while isSaved() is false. Otherwise it logs in or checks
 * the server time, then opens MainActivity.
 */
public class SplashActivity extends BaseActivity {

    /**
     * Status line that shows the loading and time-check messages.
     */
    private TextView tv_show;
    private DataDisposeServiceUtils serviceUtils;

    /**
     * Loaded in initView and replaced by each dialog result. It is null when no config has been
     * stored.
     */
    private ConfigBean configBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
    }

    @Override
    protected void initStatusBar() {
        // Tints the status bar on versions that support it.
        SystemBarTintSet.setStatusBarKITKATabove(this, R.color.color_no);
    }

    @Override
    protected void initView() {
        tv_show = findViewById(R.id.tv_show);
        configBean = ConfigBean.getConfigBean(thisActivity);
        // isSaved() is also false when no config exists, and in that case the dialog is shown.
        if (!isSaved()) {
            startLoginDialog();
        } else
            login();
    }

    private void login() {
        UrlFields.URL_BASE = configBean.getIp();
        // Only exceptions thrown while building the service or the request land in the catch.
        // Failures after subscribe arrive in onError instead, and both paths reopen the dialog.
        try {
            tv_show.setText("加载数据中……");
            ApplicationUtils.getApplication(thisActivity).initApiNetService();        //建立网络请求

            // A stored token skips login and goes straight to the server-time check. An empty
            // token means logging in with the app auth token.
            if (!TextUtils.isEmpty(configBean.getToken()))
                netservertime();                                                      //请求服务器时间
            else {                                                                    //重新登录
                LoginInputBean login = new LoginInputBean();
                login.setApp_auth_code(configBean.getAppAuthToken());

                final String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CANADA).format(new Date());
                Map<String, String> map = NetInputUtils.getInputMap(UrlFields.LOGIN, time, "", BaseRetrofit.getInputString(login));

                getApiNetService().login(map).subscribeOn(Schedulers.io()).unsubscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new DefaultObserver<AuthTokenOutputBean>() {
                            @Override
                            public void onNext(AuthTokenOutputBean value) {
                                if (value != null && value.getPublic_response().getMsg().equals(NetFields.SUCCESS)) {
                                    // The returned token replaces the app auth token, which is
                                    // cleared, and both are saved before MainActivity opens. The
                                    // next start therefore finds a token and takes the server-time
                                    // path.
                                    configBean.setToken(value.getPrivate_response().getApp_auth_token());
                                    configBean.setAppAuthToken("");
                                    ConfigBean.saveConfigBean(thisActivity, configBean);
                                    startActivity(new Intent(thisActivity, MainActivity.class));
                                    finish();

                                } else {
                                    // On a rejected login, the dialog is shown again so a
                                    // different config can be entered.
                                    startLoginDialog();
                                    showToastShort("登录失败！");
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Every error shows the same timeout message, whatever its cause.
                                showToastShort("连接超时！");
                                startLoginDialog();
                                LogUtils.toNetError(e);
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
        } catch (Exception e) {
            showToastShort("登录失败！");
            startLoginDialog();
            LogUtils.toELogger(e);
        }

    }


    private void startLoginDialog() {
        final ConfigDialog dialog = new ConfigDialog();
        // The dialog cannot be cancelled, so its callback is the only way forward, and onKeyDown
        // also swallows keys while no config is saved.
        dialog.setCancelable(false);
        dialog.setOnDialogBackListener(new OnDialogBackListener<ConfigBean>() {
            @Override
            public void onDialogBack(ConfigBean back) {
                // login then runs with this new config, including its address and token.
                configBean = back;
                dialog.dismiss();
                login();
            }
        });
        dialog.show(getSupportFragmentManager(), "config");
    }

    /**
     * While isSaved() is false, every key is consumed and only a prompt is shown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isReturn = false;
        // This covers back as well, so the screen cannot be left before a config exists.
        if (!isSaved()) {
            showToastShort("请填写相应配置");
            isReturn = true;
        } else
            isReturn = super.onKeyDown(keyCode, event);
        return isReturn;
    }

    /**
     * False when there is no config at all, or when configBean.isSaved() reports false.
     */
    private boolean isSaved() {
        return configBean != null && configBean.isSaved();
    }


    /**
     * Called only after a successful server-time reply. Once bound, the only step taken is
     * registering the listener, and no load runs here.
     */
    private void initService() {
        serviceUtils = new DataDisposeServiceUtils(thisActivity, new DataDisposeServiceUtils.ServiceInitBackListener() {
            @Override
            public void onBack() {
                serviceUtils.getDataDisposeService().setOnRefreshingListener(onRefreshingListener);
            }
        });
        serviceUtils.doStartBindService(thisActivity);
    }

    /**
     * Runs on each service tick and checks on the main thread. MainActivity opens only once the
     * service reports a non-empty time, so ticks before the first sync do nothing.
     */
    private DataDisposeService.OnRefreshingListener onRefreshingListener = new DataDisposeService.OnRefreshingListener() {
        @Override
        public void onRefreshing() {
            tv_show.post(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(serviceUtils.getDataDisposeService().getTime())) {
                        tv_show.setText("时间校验成功");
                        startActivity(new Intent(thisActivity, MainActivity.class));
                        finish();
                    }
                }
            });
        }
    };

    private void netservertime() {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CANADA).format(new Date());
        // The token is read from stored config rather than from configBean, and "{}" is sent as
        // the empty request body.
        Map<String, String> map = NetInputUtils.getInputMap(UrlFields.ServerTime, time, ConfigBean.getConfigBean(BaseApplication.getContext()).getToken(), "{}");
        ApplicationUtils.getApplication(BaseApplication.getContext()).getApiNetService().getservertime(map).subscribeOn(Schedulers.io()).unsubscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<ServerTimeBean>() {
                    @Override
                    public void onNext(ServerTimeBean value) {
                        // A null reply leaves the screen as it is, without showing a dialog.
                        if (value == null)
                            return;
                        if (value.getPublic_response().getMsg().equals(NetFields.SUCCESS))
                            initService();
                        else if (value.getPublic_response().getMsg().equals("1002") || value.getPublic_response().getMsg().equals("1001")) {
                            configBean.setToken("");
                            showToastShort("登录失败！");
                            startLoginDialog();
                        } else {
                            showToastShort("登录失败！");
                            startLoginDialog();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network error is handled like a rejected check: a toast, then the
                        // dialog.
                        showToastShort("登录失败！");
                        startLoginDialog();
                        LogUtils.toNetError(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // serviceUtils is set only after a successful time check, so without that check there is
        // nothing to release. This path only unbinds; stopping the service is left to
        // MainActivity's doUnbindAndStopService.
        if (serviceUtils != null) {
            serviceUtils.doUnbindService(thisActivity);
            serviceUtils.getDataDisposeService().removeOnRefreshingListener(onRefreshingListener);
        }
    }
}
