/*
 * Starts and binds DataDisposeService for an activity and keeps the bound instance. The
 * constructor builds the ServiceConnection and at once starts and binds, so getDataDisposeService
 * returns null until onServiceConnected runs. After that the optional callback fires. Because the
 * service is also started, it outlives unbinding until doStopService is called, and
 * doUnbindAndStopService does both.
 */
package com.garletra.yycpxt.service;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * 用于开启即时数据更新的服务的工具类
 * <p>
 */

public class DataDisposeServiceUtils {
    private DataDisposeService dataDisposeService;
    private DataDisposeService.LocalBinder localBinder;
    private ServiceConnection serviceConnection;

    public DataDisposeServiceUtils(final Activity activity, final ServiceInitBackListener onback) {
        serviceConnection = new ServiceConnection() {
            //新页面重绑定服务成功后,执行一个方法

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The cast holds because the service runs in the same process and its onBind
                // returns a LocalBinder.
                localBinder = (DataDisposeService.LocalBinder) service;
                dataDisposeService = localBinder.getDataDisposeService();
                // Connection callbacks run on the main thread after the fields are set, so
                // getDataDisposeService is non-null inside onBack.
                if (onback != null)
                    onback.onBack();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        doStartBindService(activity);
    }

    public DataDisposeService getDataDisposeService() {
        return dataDisposeService;
    }

    public void setDataDisposeService(DataDisposeService dataDisposeService) {
        this.dataDisposeService = dataDisposeService;
    }

    public DataDisposeService.LocalBinder getLocalBinder() {
        return localBinder;
    }

    /**
     * 关闭服务及解除服务绑定
     */
    public void doUnbindAndStopService(Activity mContext) {
        // Stopping alone does not destroy a service that is still bound, so the unbind that
        // follows lets it be destroyed.
        doStopService(mContext);
        doUnbindService(mContext);
    }

    /**
     * 关闭服务
     */
    public void doStopService(Activity mContext) {
        mContext.stopService(new Intent(mContext, DataDisposeService.class));
    }

    /**
     * 解除服务绑定
     */
    public void doUnbindService(Activity mContext) {
        // Must use the activity that bound the service. Unbinding a connection that is not bound
        // throws IllegalArgumentException.
        mContext.unbindService(serviceConnection);
    }

    /**
     * 开启并绑定服务
     */
    public void doStartBindService(Activity mContext) {
        Intent intent = new Intent(mContext, DataDisposeService.class);

        // Starting before binding makes the service's lifetime independent of this binding.
        mContext.startService(intent);
        doBindService(mContext, intent);
    }

    public void doBindService(Activity mContext, Intent intent) {
        // BIND_AUTO_CREATE creates the service if it is not already running.
        mContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    //服务创建完成性方法回调接口
    public interface ServiceInitBackListener {
        void onBack();
    }
}
