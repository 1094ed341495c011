/*
 * Shows device groups, each as a name plus a ScrollView that holds a vertical LinearLayout of
 * device rows. These layouts are not built through RecyclerView. ItemGroup objects build them by
 * hand and are cached in itemGroupList by group position, so they survive when holders are
 * rebound. Each bind resizes the cached layout to the group's current device count and refills it
 * through ItemClass. ItemClass reads its device from the outer list by group and device index, and
 * it reports taps to OnItemInnerHolderListener. ItemInnerHolder and MainAdapterItem render the
 * same row layout through a RecyclerView adapter instead.
 */
package com.garletra.yycpxt.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.miridex.function.utils.LogUtils;
import com.miridex.function.view.recyclerview.BaseRecyclerAdapter;
import com.miridex.function.view.recyclerview.BaseRecyclerViewHolder;
import com.garletra.yycpxt.R;
import com.garletra.yycpxt.bean.DevicesListOutputBean;

import java.util.ArrayList;
import java.util.List;

public class MainAdapter extends BaseRecyclerAdapter<DevicesListOutputBean.PrivateResponseBean.GroupListBean> {
    //颜色数组：在线设备名背景、离线、在线背景
    private int[] backgroundColor;
    //文字颜色数组：在线、离线
    private int[] textColor;

    public MainAdapter(Context context, List<DevicesListOutputBean.PrivateResponseBean.GroupListBean> list) {
        super(context, list);
        // The colors are resolved once here, so every row bind reuses these ints instead of
        // looking up resources again.
        backgroundColor = new int[]{context.getResources().getColor(R.color.color_7aa4dd), context.getResources().getColor(R.color.color_fe0100), context.getResources().getColor(R.color.color_efefef)};
        textColor = new int[]{context.getResources().getColor(R.color.color_959595), context.getResources().getColor(R.color.color_ffffff)};
        itemGroupList = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(inflater.inflate(R.layout.adapter_main, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemHolder itemHolder = (ItemHolder) holder;
        itemHolder.setData(list, position);
    }

    /**
     * Index i holds the ItemGroup for adapter position i. Entries are added by showData but never
     * removed, so a group's inflated device rows are reused across rebinds.
     */
    private List<ItemGroup> itemGroupList;

    private class ItemHolder extends BaseRecyclerViewHolder<DevicesListOutputBean.PrivateResponseBean.GroupListBean> {
        private TextView tv_groupname;
        private ScrollView sv_item;


        public ItemHolder(View itemView) {
            super(itemView);
            tv_groupname = itemView.findViewById(R.id.tv_groupname);
            sv_item = itemView.findViewById(R.id.sv_item);
        }


        @Override
        public void showData(DevicesListOutputBean.PrivateResponseBean.GroupListBean showData, int position) {
            tv_groupname.setText(showData.getGroupname());
            // The cache grows until it holds this position. Entries added for lower positions not
            // bound yet are refilled with their own group's devices when those positions are bound.
            while (position > itemGroupList.size() - 1) {
                // Each new entry starts with as many rows as the group being bound has devices.
                // For example, binding position 3 with an empty cache creates four entries, each
                // sized from group 3.
                ItemGroup itemGroup = new ItemGroup(showData.getDevices_list().size());
                itemGroupList.add(itemGroup);
                itemGroup.notifyData(showData.getDevices_list(), position);
            }
            // A recycled holder may still host another position's layout, and a ScrollView accepts
            // only one direct child, so it is emptied before the new child is added.
            if (sv_item.getChildAt(0) != null) {
                sv_item.removeAllViews();
            }
            // The cached layout may still be attached to the ScrollView of a holder that used to
            // show this position. A view can have only one parent, so addView would throw unless
            // the layout is first detached.
            ViewGroup vg = (ViewGroup) itemGroupList.get(position).getLl_item().getParent();
            if (vg != null) {
                vg.removeAllViews();
            }
            // The group is resynchronised on every bind, in case the device list changed after the
            // ItemGroup was cached.
            itemGroupList.get(position).notifyData(showData.getDevices_list(), position);
            LogUtils.toE("GroupListBean", "position:" + position);
            sv_item.addView(itemGroupList.get(position).getLl_item());
        }

        @Override
        public void onClick(View v) {

        }

    }


    /**
     * Binds one device through RecyclerView. The titlePosition set by MainAdapterItem is passed
     * back with the row index when ll_all is tapped.
     */
    private class ItemInnerHolder extends BaseRecyclerViewHolder<DevicesListOutputBean.PrivateResponseBean.GroupListBean.DevicesListBean> {
        private TextView tv_dishname;
        private TextView tv_dishprice;
        private TextView tv_inventorycount;
        private TextView tv_devicename;
        private TextView tv_status;
        private LinearLayout ll_bottom;
        private int titlePosition;

        public void setTitlePosition(int titlePosition) {
            this.titlePosition = titlePosition;
        }

        public ItemInnerHolder(View itemView) {
            super(itemView);
            itemView.findViewById(R.id.ll_all).setOnClickListener(this);
            tv_dishname = itemView.findViewById(R.id.tv_dishname);
            tv_dishprice = itemView.findViewById(R.id.tv_dishprice);
            tv_inventorycount = itemView.findViewById(R.id.tv_inventorycount);
            tv_devicename = itemView.findViewById(R.id.tv_devicename);
            tv_status = itemView.findViewById(R.id.tv_status);
            ll_bottom = itemView.findViewById(R.id.ll_bottom);
        }

        @Override
        public void showData(DevicesListOutputBean.PrivateResponseBean.GroupListBean.DevicesListBean showData, int position) {
            tv_dishname.setText(showData.getDishname());
            tv_dishprice.setText("￥：" + showData.getDishprice());
            tv_inventorycount.setText(showData.getInventorycount());
            // Only the exact state "0" counts as offline. Every other value, including an empty
            // string, gets the online colours and label.
            if (showData.getDevicestate().equals("0")) {//离线状态
                ll_bottom.setBackgroundColor(backgroundColor[1]);
                tv_devicename.setBackgroundColor(backgroundColor[1]);
                tv_status.setText("离线");
                tv_status.setTextColor(textColor[1]);
            } else {
                ll_bottom.setBackgroundColor(backgroundColor[2]);
                tv_devicename.setBackgroundColor(backgroundColor[0]);
                tv_status.setText("在线");
                tv_status.setTextColor(textColor[0]);
            }
            tv_devicename.setText(showData.getDevicename());

        }

        @Override
        public void onClick(View v) {
            if (onItemInnerHolderListener != null) {
                onItemInnerHolderListener.OnItemInnerHolder(titlePosition, position);
            }
        }
    }

    /**
     * A raw-typed adapter for device rows. It copies its titlePosition into each holder before
     * binding, so clicks can report which group the row belongs to.
     */
    private class MainAdapterItem extends BaseRecyclerAdapter {

        private int titlePosition;

        public void setTitlePosition(int titlePosition) {
            this.titlePosition = titlePosition;
        }

        public MainAdapterItem(Context context, List list) {
            super(context, list);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemInnerHolder(inflater.inflate(R.layout.adapter_main_adapter_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ItemInnerHolder itemInnerHolder = (ItemInnerHolder) holder;
            itemInnerHolder.setTitlePosition(titlePosition);
            itemInnerHolder.setData(list, position);
        }
    }


    /**
     * While this is null, taps on device rows are ignored.
     */
    private OnItemInnerHolderListener onItemInnerHolderListener;


    /**
     * titlePosition is the group's adapter position, and position is the device index within that
     * group's devices list.
     */
    public interface OnItemInnerHolderListener {
        public void OnItemInnerHolder(int titlePosition, int position);
    }

    public void setOnItemInnerHolderListener(OnItemInnerHolderListener onItemInnerHolderListener) {
        this.onItemInnerHolderListener = onItemInnerHolderListener;
    }

    /**
     * A plain row controller, not a RecyclerView holder. notifyData sets both indices, and clicks
     * report them, so they must match the row's place in its ItemGroup.
     */
    private class ItemClass implements View.OnClickListener {

        private int position;
        private TextView tv_dishname;
        private TextView tv_dishprice;
        private TextView tv_inventorycount;
        private TextView tv_devicename;
        private TextView tv_status;
        private LinearLayout ll_bottom;
        private int titlePosition;

        public void setTitlePosition(int titlePosition) {
            this.titlePosition = titlePosition;
        }

        public ItemClass(View itemView) {
            itemView.findViewById(R.id.ll_all).setOnClickListener(this);
            tv_dishname = itemView.findViewById(R.id.tv_dishname);
            tv_dishprice = itemView.findViewById(R.id.tv_dishprice);
            tv_inventorycount = itemView.findViewById(R.id.tv_inventorycount);
            tv_devicename = itemView.findViewById(R.id.tv_devicename);
            tv_status = itemView.findViewById(R.id.tv_status);
            ll_bottom = itemView.findViewById(R.id.ll_bottom);
        }

        /**
         * The showData argument is ignored. The device is looked up again from the adapter's list,
         * so that list must still hold this group with at least position + 1 devices.
         */
        public void showData(Object showData, int position) {
            this.position = position;
            // For example, titlePosition 1 and position 2 select the third device of the second
            // group.
            DevicesListOutputBean.PrivateResponseBean.GroupListBean.DevicesListBean bean = list.get(titlePosition).getDevices_list().get(position);
            tv_dishname.setText(bean.getDishname());
            tv_dishprice.setText("￥：" + bean.getDishprice());
            tv_inventorycount.setText(bean.getInventorycount());
            if (bean.getDevicestate().equals("0")) {//离线状态
                ll_bottom.setBackgroundColor(backgroundColor[1]);
                tv_devicename.setBackgroundColor(backgroundColor[1]);
                tv_status.setText("离线");
                tv_status.setTextColor(textColor[1]);
            } else {
                ll_bottom.setBackgroundColor(backgroundColor[2]);
                tv_devicename.setBackgroundColor(backgroundColor[0]);
                tv_status.setText("在线");
                tv_status.setTextColor(textColor[0]);
            }
            tv_devicename.setText(bean.getDevicename());
        }

        @Override
        public void onClick(View v) {
            if (onItemInnerHolderListener != null) {
                onItemInnerHolderListener.OnItemInnerHolder(titlePosition, position);
            }
        }
    }

    private class ItemGroup {
        private List<ItemClass> itemClassList;
        private LinearLayout ll_item;
        /**
         * viewNumbers is kept equal to both the child count of ll_item and the size of
         * itemClassList. notifyData relies on this when it removes rows by index.
         */
        int viewNumbers;

        public LinearLayout getLl_item() {
            return ll_item;
        }

        public ItemGroup(int viewNumbers) {
            this.viewNumbers = viewNumbers;
            ll_item = new LinearLayout(inflater.getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ll_item.setLayoutParams(layoutParams);
            ll_item.setOrientation(LinearLayout.VERTICAL);
            itemClassList = new ArrayList<>();
            View view;
            for (int i = 0; i < viewNumbers; i++) {
                // Inflating against ll_item without attaching it gives the row LinearLayout layout
                // params, and the row is then added explicitly.
                view = inflater.inflate(R.layout.adapter_main_adapter_item, ll_item, false);
                ll_item.addView(view);
                ItemClass itemClass = new ItemClass(view);
                itemClassList.add(itemClass);
            }
        }

        public void notifyData(List<DevicesListOutputBean.PrivateResponseBean.GroupListBean.DevicesListBean> dataList, int position) {
            //同步数量
            int numbers = dataList.size() - viewNumbers;
            if (numbers > 0) {
                View view;
                for (int i = 0; i < numbers; i++) {
                    view = inflater.inflate(R.layout.adapter_main_adapter_item, ll_item, false);
                    ll_item.addView(view);
                    ItemClass itemClass = new ItemClass(view);
                    itemClassList.add(itemClass);
                }
                viewNumbers += numbers;
            } else if (numbers < 0) {
                int temp = Math.abs(numbers);
                for (int i = 0; i < temp; i++) {
                    // Removal runs from the end backwards, so each index still points at the same
                    // row in both ll_item and itemClassList after the earlier removals.
                    ll_item.removeViewAt(viewNumbers - i - 1);
                    itemClassList.remove(viewNumbers - i - 1);
                }
                viewNumbers -= temp;
            }

            //同步数据
            for (int i = 0; i < dataList.size(); i++) {
                // titlePosition must be set before showData, because showData uses it to find the
                // group in the adapter's list.
                itemClassList.get(i).setTitlePosition(position);
                itemClassList.get(i).showData("", i);
            }
        }
    }
}
