/*
 * A started and bound Android service that keeps a local copy of the server time and fires a
 * refresh callback about once a second. onCreate starts two looper threads of the same NetOpen
 * class. The thread named "time" steps nowTime once per tick and asks the server for its time
 * every 180 ticks, while the other thread calls onRefreshing on each registered listener. Server
 * replies arrive on the main thread and either seed nowTime or move it forward. On reply code 1002
 * they instead trigger a token refresh, and the new token is saved to ConfigBean. Clients bind
 * through LocalBinder and read the clock with getTime.
 */
package com.garletra.yycpxt.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.miridex.function.utils.LogUtils;
import com.garletra.yycpxt.base.BaseApplication;
import com.garletra.yycpxt.bean.ConfigBean;
import com.garletra.yycpxt.bean.LoginInputBean;
import com.garletra.yycpxt.bean.AuthTokenOutputBeanTemp;
import com.garletra.yycpxt.bean.ServerTimeBean;
import com.garletra.yycpxt.net.BaseRetrofit;
import com.garletra.yycpxt.net.NetFields;
import com.garletra.yycpxt.net.NetInputUtils;
import com.garletra.yycpxt.net.UrlFields;
import com.garletra.yycpxt.utils.ApplicationUtils;
import com.garletra.yycpxt.utils.TimeUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 定时通知刷新并与服务器对时的后台服务
 * <p>
 */
public class DataDisposeService extends Service {
    //定时线程的对象声明
    private NetOpen netOpenClass;
    /**
     * Same class as netOpenClass. Only the thread name set in onCreate makes it act as the clock
     * thread.
     */
    private NetOpen timeThread;

    //时间的格式
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CANADA);
    /**
     * Counts clock ticks since the last sync request and is reset to 0 by timeStopRunning.
     */
    private int serverTime = 0;
    /**
     * With one tick every 1000 ms, 180 means a resync roughly every three minutes.
     */
    private final int SERVER_TIME = 180;//时间线程当前需要多少秒从服务器获取正常时间
    //是否可向服务器获取到当前时间
    private volatile boolean timeGetRunningBoolean = true;

    /**
     * 服务绑定对象
     */
    private LocalBinder binder;
    /**
     * 当前时间
     */
    private volatile String nowTime;

    /**
     * 供其他类取用的当前线上时间
     *
     * @return 返回当前线上时间
     */
    public String getTime() {
        // Returns null until the first successful server reply seeds nowTime.
        return nowTime;
    }

    /**
     * Hands the service object itself to clients in the same process, and DataDisposeServiceUtils
     * casts the IBinder to this type.
     */
    public class LocalBinder extends Binder {
        public DataDisposeService getDataDisposeService() {
            return DataDisposeService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The binder is created in onCreate, which runs before onBind.
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new LocalBinder();
        netOpenClass = new NetOpen();
        netOpenClass.start();

        timeThread = new NetOpen();
        // The thread is named before it starts, so its first tick one second later already takes
        // the clock branch.
        timeThread.setName("time");
        timeThread.start();

        // Requests the first sync at once, so nowTime is seeded without waiting 180 ticks. Until
        // then the time thread leaves nowTime empty.
        netservertime();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtils.toE("upData", "onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        LogUtils.toE("upData", "onDestroy");
        super.onDestroy();
        // stopThread quits the looper, which drops the callback still waiting in its queue.
        netOpenClass.pauseThread();
        netOpenClass.stopThread();
        timeThread.pauseThread();
        timeThread.stopThread();
    }

    /**
     * Each instance owns its own Looper and Handler, created inside run, so every tick runs on
     * this thread and not on the main thread.
     */
    private class NetOpen extends Thread {
        private Handler handler;
        private RunRepetition runRepetition;
        private boolean threadBoolean = true;
        private Looper looper;

        @Override
        public void run() {
            super.run();
            // Looper.prepare must come before new Handler(), because the no-argument Handler binds
            // to the current thread's looper. Looper.loop then blocks until stopThread quits it.
            Looper.prepare();
            looper = Looper.myLooper();
            handler = new Handler();
            runRepetition = new RunRepetition();
            startThread();
            Looper.loop();
        }

        /**
         * 暂停线程的运行
         */
        public void pauseThread() {
            // Only clears the flag. The callback already posted still runs once, sees false and
            // does not repost, so ticking stops within one second. Resuming needs startThread to
            // post again.
            threadBoolean = false;
        }

        /**
         * 继续开启线程的运行
         */
        public void startThread() {
            // The first tick runs one second after the thread starts.
            handler.postDelayed(runRepetition, 1000);
            threadBoolean = true;
        }

        /**
         * 关闭线程
         */
        void stopThread() {
            //停止线程的运行
            threadBoolean = false;
            //停止该线程的消息循环队列
            looper.quit();
        }

        //延迟调用方法体类
        private class RunRepetition implements Runnable {
            @Override
            public void run() {
                // When the flag is false, the callback returns without reposting, which ends the
                // chain.
                if (threadBoolean) {//判断线程是否可以继续运行
                    //名为time的线程负责走时与对时，其余线程通知刷新监听
                    if (getName().equals("time")) {
                        // Shares the service lock with the reply handler, so this step and a
                        // server adjustment never interleave. The 1 passed here matches the
                        // one-second tick.
                        synchronized (DataDisposeService.this) {
                            if (!TextUtils.isEmpty(nowTime))
                                nowTime = TimeUtils.getNowTime(nowTime, 1);
                        }
                        //每隔一定时间请求一次服务器的准确时间
                        if (timeStopRunning()) {
                            netservertime();
                        }
                    } else {
                        // onRefreshing runs on this background thread, so a listener that touches
                        // views must switch to the main thread itself.
                        for (OnRefreshingListener refreshingListener : refreshingListenerList) {
                            refreshingListener.onRefreshing();
                        }
                    }
                    //在1秒后再向消息队列中推送一个消息
                    handler.postDelayed(runRepetition, 1000);
                }
            }
        }
    }

    /**
     * 刷新当前时间到设定值就执行判断对时
     * 间进行重新获取的方法
     *
     * @return 是否重置完时间了
     */
    private boolean timeStopRunning() {
        // Only the time thread calls this, so serverTime is touched from a single thread.
        boolean timeStopBoolean = false;
        serverTime++;
        if (serverTime >= SERVER_TIME) {
            serverTime = 0;
            timeStopBoolean = true;
        }
        return timeStopBoolean;
    }

    /**
     * 向服务器请求服务器时间
     */
    private void netservertime() {
        // Acts as an in-flight guard. It is cleared here and set again in onError or onComplete,
        // so ticks that arrive while a request is pending send nothing. The tick counter is
        // already reset by then, so the next attempt waits another 180 ticks.
        if (timeGetRunningBoolean) {
            timeGetRunningBoolean = false;
            // Keeps the clock value as it stood when the request left, so the reply can be
            // compared against it.
            String goTime = nowTime;
            // Before the first sync, the device clock formatted with dateFormat serves as the
            // timestamp.
            String timeString = TextUtils.isEmpty(nowTime) ? dateFormat.format(new Date()) : nowTime;
            // The token comes from the saved ConfigBean, and biz_content is an empty JSON object
            // because this call carries no business data.
            Map<String, String> map = NetInputUtils.getInputMap(UrlFields.ServerTime, timeString, ConfigBean
                            .getConfigBean(BaseApplication.getContext()).getToken(),
                    "{}");
            // The request runs on io and the result arrives on the main thread, while the "time"
            // thread also writes nowTime; both writes hold the service's lock.
            ApplicationUtils.getApplication(BaseApplication.getContext()).getApiNetService().getservertime(map)//通过接口获取服务器时间
                    .subscribeOn(Schedulers.io()).unsubscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DefaultObserver<ServerTimeBean>() {
                @Override
                public void onNext(ServerTimeBean value) {
                    if (value != null) {
                        if (value.getPublic_response().getMsg().equals(NetFields.SUCCESS)) {
                            synchronized (DataDisposeService.this) {
                                // The first successful reply sets the clock directly.
                                if (TextUtils.isEmpty(nowTime))
                                    nowTime = value.getPrivate_response().getServertime();
                                else {
                                    // The difference is divided by 1000 into whole seconds, and
                                    // only positive values are applied, so the local clock only
                                    // ever moves forward. Example: 5000 gives 5 steps.
                                    long timeAdd = TimeUtils.moreThan15(goTime, value.getPrivate_response().getServertime());
                                    if (timeAdd > 0)
                                        nowTime = TimeUtils.getNowTime(nowTime, (int) (timeAdd / 1000));
                                }
                            }
                        } else {
                            // Only reply code 1002 leads to a token refresh.
                            if (value.getPublic_response().getCode().equals("1001")) {
                            } else if (value.getPublic_response().getCode().equals("1002")) {
                                //刷新token
                                checkoutTokenOverdue();
                            }
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Both terminal events reopen the guard. Without that, no later sync request
                    // would ever be sent.
                    timeGetRunningBoolean = true;
                    LogUtils.toNetError(e);
                }

                @Override
                public void onComplete() {
                    timeGetRunningBoolean = true;
                }
            }
            );
        }
    }

    /**
     * 检查token是否失效
     */
    private void checkoutTokenOverdue() {
        final ConfigBean configBean = ConfigBean.getConfigBean(BaseApplication.getContext());
        // A refresh requires a saved config, an existing token and a seeded clock, so it never
        // happens before the first successful time sync.
        if (configBean.isSaved() && !TextUtils.isEmpty(configBean.getToken()) && !TextUtils.isEmpty(nowTime)) {
            // The condition above already requires nowTime to be non-empty, so nowTime is what
            // gets used here.
            String timeString = TextUtils.isEmpty(nowTime) ? dateFormat.format(new Date()) : nowTime;
            LoginInputBean inputBean = new LoginInputBean();
            // The current token is sent both as app_auth_token and as app_auth_code inside the
            // serialized biz_content.
            inputBean.setApp_auth_code(configBean.getToken());
            Map<String, String> map = NetInputUtils.getInputMap(UrlFields.Refreshtoken, timeString,
                    configBean.getToken(), BaseRetrofit.getInputString(inputBean));
            ApplicationUtils.getApplication(BaseApplication.getContext()).getApiNetService().refreshtoken(map)//通过接口刷新token
                    .subscribeOn(Schedulers.io()).unsubscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DefaultObserver<AuthTokenOutputBeanTemp>() {
                @Override
                public void onNext(AuthTokenOutputBeanTemp value) {
                    LogUtils.toJsonFormat("AuthTokenOutputBeanTemp", value);
                    // Errors are ignored, so a failed refresh keeps the old token until the next
                    // 1002 reply. The new token is saved, because every request reads the saved one.
                    if (value != null && value.getPublic_response().getMsg().equals(NetFields.SUCCESS)) {
                        configBean.setToken(value.getPrivate_response().getApp_auth_token());
                        ConfigBean.saveConfigBean(BaseApplication.getContext(), configBean);
                    }
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            }
            );
        }
    }

    // Listeners are added and removed on the main thread while the tick thread walks the list, so
    // each walk goes over a snapshot.
    private List<OnRefreshingListener> refreshingListenerList = new CopyOnWriteArrayList<>();

    /**
     * Duplicates are allowed, so a listener added twice is called twice per tick.
     */
    public void setOnRefreshingListener(OnRefreshingListener refreshingListener) {
        refreshingListenerList.add(refreshingListener);
    }

    public void removeOnRefreshingListener(OnRefreshingListener refreshingListener) {
        // Removes only the first occurrence of a duplicated listener.
        refreshingListenerList.remove(refreshingListener);
    }

    public void removeAllOnRefreshingListener() {
        refreshingListenerList.clear();
    }

    /**
     * Called once per tick on the service's non-clock thread.
     */
    public interface OnRefreshingListener {
        void onRefreshing();
    }
}
