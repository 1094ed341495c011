/*
 * Single-choice list of dish subclass names. Each row's text view is registered as the radio view,
 * so a tap goes to the holder's onClick, which moves the selection and refreshes the old and new
 * rows before telling the item listener. While binding, a row marks its text selected only when
 * its position matches the adapter's selection, so a state-dependent background or colour can show
 * the choice.
 */
package com.garletra.yycpxt.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miridex.function.view.recyclerview.BaseRecyclerRadioAdapter;
import com.garletra.yycpxt.R;
import com.garletra.yycpxt.bean.DishsListOutputBean;

import java.util.List;

/**
 * Title row of subclasses where one entry is selected at a time.
 */
public class DishsListRightTitleAdapter extends BaseRecyclerRadioAdapter<DishsListOutputBean.Dishsubclasslist> {

    public DishsListRightTitleAdapter(Context context, List<DishsListOutputBean.Dishsubclasslist> list, RecyclerView rv_recyclerview, int selectDefault) {
        super(context, list, rv_recyclerview, selectDefault);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(inflater.inflate(R.layout.adapter_dishs_list_right_title, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemHolder itemHolder = (ItemHolder) holder;
        // The holder gets the whole list and the index and picks its own item.
        itemHolder.setData(list, position);
    }

    private class ItemHolder extends RadioViewHolder {
        private TextView tv_dishs_name;

        public ItemHolder(View itemView) {
            super(itemView);
            tv_dishs_name = itemView.findViewById(R.id.tv_dishs_name);
            setRadioView(tv_dishs_name);
        }

        @Override
        public void showData(DishsListOutputBean.Dishsubclasslist showData, int position) {
            tv_dishs_name.setText(showData.getDishsubclassname());
            tv_dishs_name.setSelected(position == getSelectPosition());
        }

        @Override
        public void onClick(View v) {
            // Selection is updated first, so a listener reading getSelectPosition sees the tapped
            // row; with row 0 selected, tapping row 2 rebinds rows 0 and 2 and only row 2 shows
            // selected.
            setOnRadio(v);
            if (onRecycleItemSelectListener != null) {
                onRecycleItemSelectListener.OnRecycleItemSelect(v, position);
            }
        }
    }
}
