/*
 * Shows a three-level dish picker for one device and sends the dish the user picks back to the
 * server. netDishsList loads the whole menu once, and parseData fills the shared
 * dishsListOutputBean in place. The class list on the left, the horizontal subclass row and the
 * six-column dish grid are all rebuilt from that bean by the select and get methods. The title row
 * must be rebuilt before the grid, because the grid is derived from it. A bound service keeps a
 * clock string in title_right, and netsetdevicedish sends that string as the request time.
 */
package com.garletra.yycpxt.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.miridex.function.utils.LogUtils;
import com.miridex.function.view.recyclerview.OnRecyclerItemClickListener;
import com.garletra.yycpxt.R;
import com.garletra.yycpxt.base.BaseActivity;
import com.garletra.yycpxt.bean.ConfigBean;
import com.garletra.yycpxt.bean.DevicedishInputBean;
import com.garletra.yycpxt.bean.DishsListOutputBean;
import com.garletra.yycpxt.bean.LoginInputBean;
import com.garletra.yycpxt.bean.SetdevicedishInputBean;
import com.garletra.yycpxt.net.BaseRetrofit;
import com.garletra.yycpxt.net.NetFields;
import com.garletra.yycpxt.net.NetInputUtils;
import com.garletra.yycpxt.net.UrlFields;
import com.garletra.yycpxt.service.DataDisposeService;
import com.garletra.yycpxt.service.DataDisposeServiceUtils;
import com.garletra.yycpxt.ui.adapter.DishsListLeftAdapter;
import com.garletra.yycpxt.ui.adapter.DishsListRightDetailAdapter;
import com.garletra.yycpxt.ui.adapter.DishsListRightTitleAdapter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class DishsListActivity extends BaseActivity {

    /**
     * Request code passed by start; a caller sees it in onActivityResult together with RESULT_OK
     * when the dish is set successfully.
     */
    public static final int CODE = 10;

    /**
     * Each adapter is handed its list object once. The lists are therefore only cleared and
     * refilled, never reassigned, so the adapters keep showing the current contents after
     * notifyDataSetChanged.
     */
    private List<DishsListOutputBean.DishclassList> dataLeftList;
    private DishsListLeftAdapter dataLeftAdapter;
    private int dataLeftPosition;
    private List<DishsListOutputBean.Dishsubclasslist> dataRightTitleList;
    private DishsListRightTitleAdapter dataRightTitleAdapter;
    private List<DishsListOutputBean.Dishlist> dataRightDetailList;
    private DishsListRightDetailAdapter dataRightDetailAdapter;
    private RecyclerView rlv_left, rlv_right_title, rlv_right_detail;
    /**
     * Read from the launching intent in initView and sent unchanged with every set request.
     */
    private String devicecode;

    private EditText et_search;

    //服务相关
    private DataDisposeServiceUtils serviceUtils;
    //服务回调
    private DataDisposeService.OnRefreshingListener onRefreshingListener = new DataDisposeService.OnRefreshingListener() {
        @Override
        public void onRefreshing() {
            // View.post runs the update on the UI thread, whatever thread the service calls
            // onRefreshing from.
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
        setContentView(R.layout.activity_dishs_list);
    }

    /**
     * Both extras are read back in initView under the same keys, "devicecode" and "name".
     */
    public static void start(Activity activity, String devicecode, String titleName) {
        Intent intent = new Intent(activity, DishsListActivity.class);
        intent.putExtra("devicecode", devicecode);
        intent.putExtra("name", titleName);
        activity.startActivityForResult(intent, CODE);
    }

    @Override
    protected void initView() {
        initTitle();
        title_name.setText(getIntent().getStringExtra("name"));
        devicecode = getIntent().getStringExtra("devicecode");
        // initRecyclerLeft also builds the detail grid, so all three lists exist before the
        // network reply arrives on the main thread and fills them.
        initRecyclerLeft();
        initRecyclerRightTitle();

        netDishsList();

        et_search = findViewById(R.id.et_search);
        findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The search rebuilds the title row with every subclass and then replaces the
                    // grid with matching dishes instead of calling selectBottomAll. The match is a
                    // case-sensitive substring test on the dish name, so an empty box matches
                    // every dish.
                    selectTitleAll();
                    dataRightDetailList.clear();
                    for (DishsListOutputBean.Dishlist dishlist : dishsListOutputBean.getDishcount().getDishlist()) {
                        if (dishlist.getDishname().contains(et_search.getText())) {
                            dataRightDetailList.add(dishlist);
                        }

                    }
                    // Moves the left highlight back to index 0, the "全部" entry that parseData puts
                    // first, because the results may span all classes.
                    dataLeftAdapter.initSelect(0);
                    dataLeftAdapter.notifyDataSetChanged();
                    dataRightDetailAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    showToastShort("没有菜品可以查询");
                }
            }
        });
        initService();
    }

    private void initService() {
        //初始化服务工具类
        serviceUtils = new DataDisposeServiceUtils(thisActivity, new DataDisposeServiceUtils.ServiceInitBackListener() {
            @Override
            public void onBack() {
                // The refresh listener is attached only after the service is bound. Until then
                // title_right keeps its initial text, and that text is what netsetdevicedish sends
                // as its time.
                serviceUtils.getDataDisposeService().setOnRefreshingListener(onRefreshingListener);
            }
        });
        serviceUtils.doStartBindService(thisActivity);
    }

    private void initRecyclerLeft() {
        dataLeftList = new ArrayList<>();
        rlv_left = findViewById(R.id.rlv_left);
        dataLeftAdapter = new DishsListLeftAdapter(thisActivity, dataLeftList, rlv_left, 0);
        rlv_left.setLayoutManager(new LinearLayoutManager(this));
        rlv_left.setAdapter(dataLeftAdapter);
        dataLeftAdapter.setOnRecycleItemSelectListener(new OnRecyclerItemClickListener() {
            @Override
            public void OnRecycleItemSelect(View view, int position) {
                //按左侧列表选取上层列表
                if (position == 0) {
                    selectTitleAll();
                    selectBottomAll();
                } else {
                    getDataRightTitleList(dataLeftList.get(position).getDishclasscode());
                }

                dataLeftPosition = position;
            }
        });
        // This also creates dataRightDetailList, which the title listener and selectBottomAll use.
        // It must run before any of them fire.
        initRecyclerRightDetail();
    }


    private void initRecyclerRightTitle() {
        dataRightTitleList = new ArrayList<>();
        rlv_right_title = findViewById(R.id.rlv_right_title);
        dataRightTitleAdapter = new DishsListRightTitleAdapter(thisActivity, dataRightTitleList, rlv_right_title, 0);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rlv_right_title.setLayoutManager(manager);
        rlv_right_title.setAdapter(dataRightTitleAdapter);
        dataRightTitleAdapter.setOnRecycleItemSelectListener(new OnRecyclerItemClickListener() {
            @Override
            public void OnRecycleItemSelect(View view, int position) {
                // Index 0 is the "全部" entry with code "-1". Choosing it shows the dishes of every
                // subclass currently in the row, so after a class is chosen it shows only that
                // class's dishes.
                if (position == 0) {
                    selectBottomAll();
                } else {
                    getDataRightDetailList(dataRightTitleList.get(position).getDishsubclasscode());
                }

            }
        });
    }

    /**
     * Rebuilds the row as "全部" followed by the subclasses whose class code equals dishclasscode,
     * keeping the server's order. For example, if class A owns A1 and A2, the row becomes [全部, A1,
     * A2], and the grid then lists A1's dishes followed by A2's.
     */
    private void getDataRightTitleList(String dishclasscode) {
        dataRightTitleList.clear();
        DishsListOutputBean.Dishsubclasslist allSubclassBean = new DishsListOutputBean.Dishsubclasslist();
        allSubclassBean.setDishsubclassname("全部");
        allSubclassBean.setDishsubclasscode("-1");
        dataRightTitleList.add(allSubclassBean);
        for (DishsListOutputBean.Dishsubclasslist dishsubclasslist : dishsListOutputBean.getDishsubclasscount().getDishsubclasslist()) {
            // parseData fills codes with JSONObject.getString, which never returns null, so equals
            // here always has a non-null receiver.
            if (dishsubclasslist.getDishclasscode().equals(dishclasscode)) {
                dataRightTitleList.add(dishsubclasslist);
            }
        }

        if (dataRightTitleList.size() > 0) {
            dataRightTitleAdapter.initSelect(0);
            // The grid is filled only after the title row holds this class's subclasses, because
            // selectBottomAll reads from that list.
            selectBottomAll();
        }
        dataRightTitleAdapter.notifyDataSetChanged();
    }


    private void initRecyclerRightDetail() {
        dataRightDetailList = new ArrayList<>();
        rlv_right_detail = findViewById(R.id.rlv_right_detail);
        dataRightDetailAdapter = new DishsListRightDetailAdapter(thisActivity, dataRightDetailList);
        // Six columns per row. The click listener looks up the dish by adapter position in the
        // same list the adapter shows.
        rlv_right_detail.setLayoutManager(new GridLayoutManager(this, 6));
        rlv_right_detail.setAdapter(dataRightDetailAdapter);
        dataRightDetailAdapter.setOnRecycleItemSelectListener(new OnRecyclerItemClickListener() {
            @Override
            public void OnRecycleItemSelect(View view, int position) {
                netsetdevicedish(devicecode, dataRightDetailList.get(position).getDishcode());
            }
        });
    }

    /**
     * Shows only the dishes whose subclass code matches, in the order the server listed them.
     */
    private void getDataRightDetailList(String dishsubclasscode) {
        dataRightDetailList.clear();
        for (DishsListOutputBean.Dishlist dishlist : dishsListOutputBean.getDishcount().getDishlist()) {
            if (dishlist.getDishsubclasscode().equals(dishsubclasscode))
                dataRightDetailList.add(dishlist);
        }
        dataRightDetailAdapter.notifyDataSetChanged();
    }

    //数据请求
    private void netDishsList() {
        LoginInputBean inputBean = new LoginInputBean();
        // The auth code field is sent empty; the token travels separately through getInputMap.
        inputBean.setApp_auth_code("");

        // A fixed locale keeps the timestamp format independent of the device's language settings.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CANADA).format(new Date());
        final Map<String, String> map = NetInputUtils.getInputMap(UrlFields.DishsList, time,
                ConfigBean.getConfigBean(thisActivity).getToken(), BaseRetrofit.getInputString(inputBean));

        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                // execute is a blocking call, which is allowed here because subscribeOn moves this
                // block onto the io scheduler. An exception thrown here, including one from a
                // missing response body, reaches onError instead of onNext.
                Response<ResponseBody> body = getApiNetService().dishsList(map).execute();
                e.onNext(body.body().string());
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .unsubscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<String>() {
                    @Override
                    public void onNext(String value) {
                        // An empty reply skips parsing, but the success check below still runs
                        // against whatever the bean already holds.
                        if (!TextUtils.isEmpty(value)) {
                            try {
                                parseData(value);
                            } catch (JSONException e) {
                                // A reply that fails part way leaves the shared bean half filled,
                                // so the lists are not rebuilt from it.
                                e.printStackTrace();
                                return;
                            }
                        }
                        // isEmpty is checked first, so a null msg never reaches equals.
                        if (!TextUtils.isEmpty(dishsListOutputBean.getMsg()) && dishsListOutputBean.getMsg().equals(NetFields.SUCCESS)
                                && dishsListOutputBean.getDishclass() != null) {
                            dataLeftList.clear();
                            dataLeftList.addAll(dishsListOutputBean.getDishclass().getDishclassList());
                            dataLeftAdapter.notifyDataSetChanged();
                            // The title row is reset before the grid, because selectBottomAll
                            // derives the grid from it.
                            selectTitleAll();
                            selectBottomAll();
                        }


                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only logs. The lists stay as they were, which is empty on the first
                        // load.
                        LogUtils.toNetError(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Created non-null up front, so code that reads it before any reply arrives sees an empty bean
     * rather than a null field. parseData overwrites its parts in place.
     */
    DishsListOutputBean dishsListOutputBean = new DishsListOutputBean();

    private void selectTitleAll() {
        // The list is null only before initRecyclerRightTitle has run.
        if (dataRightTitleList == null) {
            showToastShort("没有菜品可以查询");
        } else {
            // Rebuilds the row as "全部" (code "-1") followed by every subclass of every class, in
            // the server's order.
            dataRightTitleList.clear();
            DishsListOutputBean.Dishsubclasslist allSubclassBean = new DishsListOutputBean.Dishsubclasslist();
            allSubclassBean.setDishsubclassname("全部");
            allSubclassBean.setDishsubclasscode("-1");
            dataRightTitleList.add(allSubclassBean);
            dataRightTitleList.addAll(dishsListOutputBean.getDishsubclasscount().getDishsubclasslist());
            if (dataRightTitleList.size() > 0) {
                dataRightTitleAdapter.initSelect(0);
            }
            dataRightTitleAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The grid is ordered by the title row, not by the dish list. With row [全部, S1, S2] and dishes
     * [d1 in S2, d2 in S1], the grid becomes [d2, d1]. Dishes whose subclass is not in the row are
     * left out. The work is titles × dishes comparisons per rebuild.
     */
    private void selectBottomAll() {
        dataRightDetailList.clear();
        for (DishsListOutputBean.Dishsubclasslist dishsubclasslist : dataRightTitleList) {
            String dishsubclasscode = dishsubclasslist.getDishsubclasscode();
            for (DishsListOutputBean.Dishlist dishlist : dishsListOutputBean.getDishcount().getDishlist()) {
                if (dishlist.getDishsubclasscode().equals(dishsubclasscode))
                    dataRightDetailList.add(dishlist);
            }
        }
        dataRightDetailAdapter.notifyDataSetChanged();
    }

    //解析数据
    private void parseData(String content) throws JSONException {
        // Both halves of the reply are read with getString and parsed again. getString turns a
        // nested object into its JSON text, so this works whether the server sends them as objects
        // or as quoted strings.
        JSONObject json = new JSONObject(content);
        //公共响应参数
        String public_response = json.getString("public_response");
        JSONObject public_responseJson = new JSONObject(public_response);
        // code and msg are stored before the private part is read, so a later failure still leaves
        // the new msg in the bean.
        dishsListOutputBean.setCode(public_responseJson.getString("code"));
        dishsListOutputBean.setMsg(public_responseJson.getString("msg"));
        //私有响应参数
        String private_response = json.getString("private_response");
        LogUtils.toE("JSONObject", private_response);
        JSONObject private_responseJson = new JSONObject(private_response);

        //dishclasscount 数量:
        String dishclasscount = private_responseJson.getString("dishclasscount");
        // The count must parse as an integer, and each key from "0" up to count-1 must exist in
        // the list object, or getString throws. The lists arrive as objects keyed by index, not as
        // JSON arrays.
        int dishclasscountInt = Integer.parseInt(dishclasscount);
        String dishclasslist = private_responseJson.getString("dishclasslist");
        JSONObject dishclasslistJson = new JSONObject(dishclasslist);
        DishsListOutputBean.Dishclass dishclassBean = new DishsListOutputBean.Dishclass();
        dishclassBean.setDishclasscount(dishclasscount);
        List<DishsListOutputBean.DishclassList> dishclassList = new ArrayList<>();

        // Index 0 of the class list is this synthetic "全部" entry with no code. With dishclasscount
        // "2", keys "0" and "1" are read and the list becomes [全部, c0, c1], three entries.
        DishsListOutputBean.DishclassList allClassBean = new DishsListOutputBean.DishclassList();
        allClassBean.setDishclassname("全部");//dishclassname
        dishclassList.add(allClassBean);

        for (int i = 0; i < dishclasscountInt; i++) {
            String tempString = dishclasslistJson.getString(i + "");
            JSONObject tempJson = new JSONObject(tempString);
            DishsListOutputBean.DishclassList tempBean = new DishsListOutputBean.DishclassList();
            tempBean.setDishclassname(tempJson.getString("dishclassname"));
            tempBean.setDishclasscode(tempJson.getString("dishclasscode"));
            dishclassList.add(tempBean);
        }
        dishclassBean.setDishclassLists(dishclassList);
        // The class list is stored before the subclass part is read. If the subclass part then
        // fails, the bean mixes the new classes with the old subclasses and dishes.
        dishsListOutputBean.setDishclass(dishclassBean);

        //dishsubclasscount 数量:
        String dishsubclasscount = private_responseJson.getString("dishsubclasscount");
        int dishsubclasscountInt = Integer.parseInt(dishsubclasscount);
        String dishsubclasslist = private_responseJson.getString("dishsubclasslist");
        JSONObject dishsubclasslistJson = new JSONObject(dishsubclasslist);
        DishsListOutputBean.Dishsubclasscount dishsubclasscountBean = new DishsListOutputBean.Dishsubclasscount();
        dishsubclasscountBean.setDishsubclasscount(dishsubclasscount);
        List<DishsListOutputBean.Dishsubclasslist> dishsubclasslists = new ArrayList<>();
        // Subclasses keep their parent's dishclasscode, which getDataRightTitleList uses to filter
        // the row when a class is chosen.
        for (int i = 0; i < dishsubclasscountInt; i++) {
            String tempString = dishsubclasslistJson.getString(i + "");
            JSONObject tempJson = new JSONObject(tempString);
            DishsListOutputBean.Dishsubclasslist tempBean = new DishsListOutputBean.Dishsubclasslist();
            tempBean.setDishclasscode(tempJson.getString("dishclasscode"));
            tempBean.setDishsubclassname(tempJson.getString("dishsubclassname"));
            tempBean.setDishsubclasscode(tempJson.getString("dishsubclasscode"));
            dishsubclasslists.add(tempBean);
        }
        dishsubclasscountBean.setDishsubclasslist(dishsubclasslists);
        dishsListOutputBean.setDishsubclasscount(dishsubclasscountBean);

        //dishcount 数量:
        String dishcount = private_responseJson.getString("dishcount");
        int dishcountInt = Integer.parseInt(dishcount);
        String dishlist = private_responseJson.getString("dishlist");
        JSONObject dishlistJson = new JSONObject(dishlist);
        DishsListOutputBean.Dishcount dishcountBean = new DishsListOutputBean.Dishcount();
        dishcountBean.setDishcount(dishcount);
        List<DishsListOutputBean.Dishlist> dishlistBean = new ArrayList<>();
        for (int i = 0; i < dishcountInt; i++) {
            String tempString = dishlistJson.getString(i + "");
            JSONObject tempJson = new JSONObject(tempString);
            DishsListOutputBean.Dishlist tempBean = new DishsListOutputBean.Dishlist();
            tempBean.setSimplecode(tempJson.getString("simplecode"));
            tempBean.setDishname(tempJson.getString("dishname"));
            tempBean.setDishmark(tempJson.getString("dishmark"));
            tempBean.setDishcode(tempJson.getString("dishcode"));
            tempBean.setDishprice(tempJson.getString("dishprice"));
            // The subclass code is the only link from a dish to the row. getDataRightDetailList
            // and selectBottomAll match on it.
            tempBean.setDishsubclasscode(tempJson.getString("dishsubclasscode"));
            dishlistBean.add(tempBean);
        }
        dishcountBean.setDishlist(dishlistBean);
        dishsListOutputBean.setDishcount(dishcountBean);
        LogUtils.toJsonFormat(dishsListOutputBean);
    }

    //修改发送数据
    private void netsetdevicedish(String devicecode, String dishcode) {
        // The dialog is dismissed in onComplete or onError, so it stays up for the whole request.
        getProgressDialog().setMessage("修改中，请稍后……");
        getProgressDialog().show();
        DevicedishInputBean inputBean = new DevicedishInputBean();
        List<DevicedishInputBean.DevicedishBean> devicedishBeen = new ArrayList<>();
        DevicedishInputBean.DevicedishBean bean = new DevicedishInputBean.DevicedishBean();
        bean.setDevicecode(devicecode);
        bean.setDishcode(dishcode);
        devicedishBeen.add(bean);
        inputBean.setDevicedish(devicedishBeen);

        // The time sent is the clock text in title_right, set by the service, not a freshly
        // formatted timestamp as in netDishsList.
        Map<String, String> map = NetInputUtils.getInputMap(UrlFields.Setdevicedish, title_right.getText().toString(),
                ConfigBean.getConfigBean(thisActivity).getToken(), BaseRetrofit.getInputString(inputBean));

        // The observer runs on the main thread, so showing toasts and finishing the activity are
        // done from there.
        getApiNetService().setdevicedish(map)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<SetdevicedishInputBean>() {
                    @Override
                    public void onNext(SetdevicedishInputBean value) {
                        boolean success = false;
                        if (value != null) {
                            // Success needs both the public msg and the first entry's resultmsg to
                            // equal SUCCESS. Only one device-dish pair is sent, so only the first
                            // result is checked.
                            if (value.getPublic_response().getMsg().equals(NetFields.SUCCESS)) {
                                if (value.getPrivate_response().getDevicedish() != null && value.getPrivate_response().getDevicedish().size() > 0) {
                                    if (value.getPrivate_response().getDevicedish().get(0).getResultmsg().equals(NetFields.SUCCESS)) {
                                        success = true;
                                    }
                                }
                            }
                        }
                        if (success) {
                            showToastShort("修改成功！");
                            // Sends RESULT_OK back to the caller that used start, which sees it
                            // under request code CODE.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            // On failure the screen stays open and the dialog is dismissed in
                            // onComplete, so the user can choose again.
                            showToastShort("修改失败！");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        getProgressDialog().dismiss();
                        showToastShort("修改失败！");
                    }

                    @Override
                    public void onComplete() {
                        getProgressDialog().dismiss();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        serviceUtils.doUnbindService(thisActivity);
        // Removing the listener stops the service from posting clock updates to this screen's
        // title after it is destroyed.
        serviceUtils.getDataDisposeService().removeOnRefreshingListener(onRefreshingListener);
    }
}
