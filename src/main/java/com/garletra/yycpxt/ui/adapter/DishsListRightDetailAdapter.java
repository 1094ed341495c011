/*
 * Lists the dishes of one category, showing each dish's name and its price. Tapping a row's ll_all
 * area calls onClick, which passes the row's position to the item-select listener if one is set.
 * No selection state is kept here.
 */
package com.garletra.yycpxt.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miridex.function.view.recyclerview.BaseRecyclerAdapter;
import com.miridex.function.view.recyclerview.BaseRecyclerViewHolder;
import com.garletra.yycpxt.R;
import com.garletra.yycpxt.bean.DishsListOutputBean;

import java.util.List;

public class DishsListRightDetailAdapter extends BaseRecyclerAdapter<DishsListOutputBean.Dishlist> {

    public DishsListRightDetailAdapter(Context context, List<DishsListOutputBean.Dishlist> list) {
        super(context, list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(inflater.inflate(R.layout.adapter_dishs_list_right_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemHolder itemHolder = (ItemHolder) holder;
        itemHolder.setData(list, position);
    }

    private class ItemHolder extends BaseRecyclerViewHolder<DishsListOutputBean.Dishlist> {
        private TextView tv_dishs_name;
        private TextView tv_money;

        public ItemHolder(View itemView) {
            super(itemView);
            tv_dishs_name = itemView.findViewById(R.id.tv_dishs_name);
            tv_money = itemView.findViewById(R.id.tv_money);
            // Only ll_all gets this holder as its click listener, so taps on the row outside
            // ll_all do not reach onClick.
            itemView.findViewById(R.id.ll_all).setOnClickListener(this);
        }

        @Override
        public void showData(DishsListOutputBean.Dishlist showData, int position) {
            tv_dishs_name.setText(showData.getDishname());
            // The price is joined to the currency prefix by string concatenation, so whatever
            // getDishprice returns is shown unformatted.
            tv_money.setText("￥:" + showData.getDishprice());
        }

        @Override
        public void onClick(View v) {
            if (onRecycleItemSelectListener != null) {
                onRecycleItemSelectListener.OnRecycleItemSelect(v, position);
            }
        }
    }
}
