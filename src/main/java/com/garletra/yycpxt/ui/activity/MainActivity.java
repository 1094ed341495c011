/*
 * Shows device groups in a horizontal list and reloads them from the server while a background
 * service ticks. initView sets up the title and then starts and binds DataDisposeService through
 * DataDisposeServiceUtils. Once bound, onRefreshingListener is registered and one load runs right
 * away. After that, each service tick writes the service time into the title's right text, and
 * every tenth tick reloads. Saving the config dialog stops the service and restarts SplashActivity
 * in a cleared task. A result from DishsListActivity forces a reload.
 */
package com.garletra.yycpxt.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;

import com.miridex.function.utils.LogUtils;
import com.miridex.function.view.OnDialogBackListener;
import com.garletra.yycpxt.R;
import com.garletra.yycpxt.base.BaseRecycleViewUtilsActivity;
import com.garletra.yycpxt.bean.ConfigBean;
import com.garletra.yycpxt.bean.DevicesListOutputBean;
import com.garletra.yycpxt.bean.LoginInputBean;
import com.garletra.yycpxt.net.BaseRetrofit;
import com.garletra.yycpxt.net.NetFields;
import com.garletra.yycpxt.net.NetInputUtils;
import com.garletra.yycpxt.net.UrlFields;
import com.garletra.yycpxt.service.DataDisposeService;
import com.garletra.yycpxt.service.DataDisposeServiceUtils;
import com.garletra.yycpxt.ui.adapter.MainAdapter;
import com.garletra.yycpxt.ui.view.ConfigDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MainActivity extends BaseRecycleViewUtilsActivity {

    /**
     * Created once in initRecycleView and given to MainAdapter. netDevicesList clears and refills
     * this same object before notifying the adapter, and the item listener looks up groups and
     * devices in it by index.
     */
    private List<DevicesListOutputBean.PrivateResponseBean.GroupListBean> dataList;
    private MainAdapter dataAdapter;
    /**
     * Created in initService. Listener registration, the current time, and service shutdown all go
     * through it.
     */
    private DataDisposeServiceUtils serviceUtils;


    /**
     * Ticks counted since the last periodic reload. Only startRefresh and onActivityResult change
     * it, and both hold this activity's lock.
     */
    private int sleepTime = 0;
    private final int SLEEP_TIME = 10;

    /**
     * Gate that allows one device-list request at a time. It is cleared again in onError and
     * onComplete. The service's tick thread and the main thread both read it.
     */
    private volatile boolean refreshBoolean = true;
    /**
     * Set when the config dialog has already removed the listeners and stopped the service, so
     * onDestroy skips doing that a second time.
     */
    boolean mainFinish = false;


    /**
     * Called by the service on each tick. The reload check runs on the calling thread and only
     * starts a request, because the network call itself runs on the io scheduler.
     */
    private DataDisposeService.OnRefreshingListener onRefreshingListener = new DataDisposeService.OnRefreshingListener() {
        @Override
        public void onRefreshing() {
            if (startRefresh())
                netDevicesList();
            // Views may only be changed on the main thread, so the title update is queued through
            // title_right.
            title_right.post(new Runnable() {
                @Override
                public void run() {
                    title_right.setText(serviceUtils.getDataDisposeService().getTime());
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void initView() {
        // Cleared on each setup so that a stale value cannot make onDestroy skip its cleanup.
        mainFinish = false;
        initTitle();

        // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
        // to the drawable's minimum size first.
        Drawable rightD = getResources().getDrawable(R.drawable.main_title_right);
        rightD.setBounds(0, 0, rightD.getMinimumWidth(), rightD.getMinimumHeight());
        title_right.setCompoundDrawables(null, null, rightD, null);
        title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final ConfigDialog dialog = new ConfigDialog();
                dialog.setOnDialogBackListener(new OnDialogBackListener<ConfigBean>() {
                    @Override
                    public void onDialogBack(ConfigBean back) {
                        // Order matters here. Removing the listeners first stops ticks from
                        // reaching this finishing activity, and mainFinish makes onDestroy skip a
                        // second unbind. The two flags start SplashActivity in a fresh task with
                        // every earlier activity removed, so the app restarts under the new
                        // config.
                        dialog.dismiss();
                        ConfigBean.saveConfigBean(thisActivity, back);
                        mainFinish = true;
                        serviceUtils.getDataDisposeService().removeAllOnRefreshingListener();
                        serviceUtils.doUnbindAndStopService(thisActivity);
                        finish();
                        Intent intent = new Intent(thisActivity, SplashActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                });
                dialog.show(getSupportFragmentManager(), "config");
            }
        });

        // Runs last, after the title is set up, because service ticks write to title_right.
        initService();
    }

    private void initService() {
        // The callback registers the listener and then loads once, so the list fills without
        // waiting ten ticks.
        serviceUtils = new DataDisposeServiceUtils(thisActivity, new DataDisposeServiceUtils.ServiceInitBackListener() {
            @Override
            public void onBack() {
                serviceUtils.getDataDisposeService().setOnRefreshingListener(onRefreshingListener);
                netDevicesList();
            }
        });
        serviceUtils.doStartBindService(thisActivity);
    }

    /**
     * Returns true on every SLEEP_TIME-th call. Calls 1 to 9 return false, call 10 returns true
     * and resets the count, so a reload happens every tenth tick. It runs on the service's tick
     * thread, so it holds the same lock as the reset in onActivityResult.
     */
    private synchronized boolean startRefresh() {
        sleepTime++;
        if (sleepTime == SLEEP_TIME) {
            sleepTime = 0;
            return true;
        }
        return false;
    }

    @Override
    protected void leftFinish() {

    }


    @Override
    protected void initRecycleView() {
        dataList = new ArrayList<>();
        dataAdapter = new MainAdapter(thisActivity, dataList);
        LinearLayoutManager manager = new LinearLayoutManager(thisActivity);
        // Groups are laid out side by side.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setRecycle(dataAdapter, manager, null);

        // groupIndex selects a group in dataList and position selects a device in it. The title
        // passed on is "name(dish)", so device A1 with dish X gives "A1(X)".
        dataAdapter.setOnItemInnerHolderListener(new MainAdapter.OnItemInnerHolderListener() {
            @Override
            public void OnItemInnerHolder(int groupIndex, int position) {
                DishsListActivity.start(thisActivity, dataList.get(groupIndex).getDevices_list().get(position).getDevicecode(),
                        dataList.get(groupIndex).getDevices_list().get(position).getDevicename() + "(" +
                                dataList.get(groupIndex).getDevices_list().get(position).getDishname() + ")");
            }
        });
    }

    /**
     * Does nothing while an earlier request is still pending. The request time is the service's
     * time; before the service's first sync there is none, so the device clock is used, as the
     * service itself does. The tick thread and the main thread both call it, so the check and the
     * set of the gate hold one lock.
     */
    private synchronized void netDevicesList() {
        if (refreshBoolean) {
            refreshBoolean = false;
            LoginInputBean login = new LoginInputBean();
            // The auth code is left empty here; the saved token goes in as the third argument of
            // getInputMap instead.
            login.setApp_auth_code("");
            String time = serviceUtils.getDataDisposeService().getTime();

            // The fixed locale keeps the digits in the timestamp ASCII whatever the device
            // language is.
            Map<String, String> map = NetInputUtils.getInputMap(UrlFields.DevicesList, TextUtils.isEmpty(time) ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CANADA).format(new Date()) : time, ConfigBean.getConfigBean(thisActivity).getToken(), BaseRetrofit.getInputString(login));
            // The call runs on the io scheduler, and the results arrive on the main thread, where
            // dataList and the adapter may be changed.
            getApiNetService().devicesList(map)
                    .subscribeOn(Schedulers.io()).unsubscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DefaultObserver<DevicesListOutputBean>() {
                        @Override
                        public void onNext(DevicesListOutputBean value) {
                            LogUtils.toJsonFormat("DevicesListOutputBean", value);
                            // The list is replaced only on a success message that carries a group
                            // list. Any other reply leaves the previous groups on screen, and the
                            // gate is reopened in onComplete either way.
                            if (value != null && value.getPublic_response().getMsg().equals(NetFields.SUCCESS) && value.getPrivate_response() != null && value.getPrivate_response().getGroup_list() != null) {
                                dataList.clear();
                                dataList.addAll(value.getPrivate_response().getGroup_list());
                                dataAdapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Either way the request ends reopens the gate, so a failed request
                            // does not block later reloads.
                            refreshBoolean = true;
                        }

                        @Override
                        public void onComplete() {
                            refreshBoolean = true;
                        }
                    });
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for DishsListActivity.CODE forces an immediate reload. Resetting the counter puts
        // the next periodic reload a full ten ticks away.
        if (resultCode == RESULT_OK && requestCode == DishsListActivity.CODE) {
            synchronized (this) {
                // The gate is forced open even if a request is still pending, so this reload goes
                // out now instead of being skipped.
                refreshBoolean = true;
                sleepTime = 0;
            }
            netDevicesList();
        }
    }


    /**
     * Time of the last back press that only showed the prompt.
     */
    private long mExitTime = 0;
    private static final long EXIT_TIME = 2000;

    //按两次back 退出程序
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isReturn = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            // Example: a first press at time t shows the toast. A second press at t+1500 ms is
            // within 2000 ms, so it goes to the default handling. A press at t+2500 ms instead
            // counts as a new first press and shows the toast again.
            if ((System.currentTimeMillis() - mExitTime) > EXIT_TIME) {
                mExitTime = System.currentTimeMillis();
                showToastShort("再次点击退出");
                isReturn = true;
            } else {
                isReturn = super.onKeyDown(keyCode, event);
            }

        } else {
            isReturn = super.onKeyDown(keyCode, event);
        }
        return isReturn;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // When the dialog path set mainFinish, listener removal and service stop have already been
        // done.
        if (!mainFinish) {
            serviceUtils.getDataDisposeService().removeAllOnRefreshingListener();
            serviceUtils.doUnbindAndStopService(thisActivity);
        }
        mainFinish = false;
    }
}
