/*
 * Shows the dish categories as a list where only one row can be selected at a time, with the row
 * index tracked by the base radio adapter. showData styles each row by where it sits relative to
 * the selected position. A tap passes the tapped view to setOnRadio, redraws every row and then
 * reports the position to the item-select listener, if one is set.
 */
package com.garletra.yycpxt.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miridex.function.view.recyclerview.BaseRecyclerRadioAdapter;
import com.garletra.yycpxt.R;
import com.garletra.yycpxt.bean.DishsListOutputBean;

import java.util.List;

public class DishsListLeftAdapter extends BaseRecyclerRadioAdapter<DishsListOutputBean.DishclassList> {

    public DishsListLeftAdapter(Context context, List<DishsListOutputBean.DishclassList> list, RecyclerView rv_recyclerview, int selectDefault) {
        super(context, list, rv_recyclerview, selectDefault);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(inflater.inflate(R.layout.adapter_dishs_list_left, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemHolder itemHolder = (ItemHolder) holder;
        itemHolder.setData(list, position);
    }

    private class ItemHolder extends RadioViewHolder {
        private View v_line;
        private TextView tv_dishs_name;
        private LinearLayout ll_dishs_name;
        private View trigon;

        public ItemHolder(View itemView) {
            super(itemView);
            trigon = itemView.findViewById(R.id.trigon);
            v_line = itemView.findViewById(R.id.v_line);
            tv_dishs_name = itemView.findViewById(R.id.tv_dishs_name);
            ll_dishs_name = itemView.findViewById(R.id.ll_dishs_name);
            // ll_dishs_name is registered with the base holder as its radio view, and it is also
            // the view whose selected state showData switches on and off.
            setRadioView(ll_dishs_name);
        }

        @Override
        public void showData(DishsListOutputBean.DishclassList showData, int position) {
            tv_dishs_name.setText(showData.getDishclassname());

            // Three cases, traced for a selection of 2: row 2 shows v_line and is marked selected,
            // row 3 shows only the trigon, and every other row shows neither. When the selected
            // row is the last one, no row shows the trigon.
            if (position == getSelectPosition()) {
                v_line.setVisibility(View.VISIBLE);
                trigon.setVisibility(View.GONE);
                ll_dishs_name.setSelected(true);
            } else if (position == (getSelectPosition() + 1)) {
                v_line.setVisibility(View.GONE);
                trigon.setVisibility(View.VISIBLE);
                ll_dishs_name.setSelected(false);
            } else {
                trigon.setVisibility(View.GONE);
                v_line.setVisibility(View.GONE);
                ll_dishs_name.setSelected(false);
            }

        }


        @Override
        public void onClick(View v) {
            setOnRadio(v);
            // The whole list is refreshed, not one item, because a change of selection restyles up
            // to four rows: the old selected row and the row after it, and the new selected row
            // and the row after it.
            notifyDataSetChanged();
            if (onRecycleItemSelectListener != null) {
                onRecycleItemSelectListener.OnRecycleItemSelect(v, position);
            }
        }
    }


}
