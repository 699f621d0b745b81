/*
 * Fills each row with a HuaBaiOrderInfo's reward type, its deal money converted by
 * AmountUtils.changeF2Y with 元 appended, and its deal time.
 */
package com.example.am.adapter;

import android.content.Context;

import com.example.am.R;
import com.example.am.model.HuaBaiOrderInfo;
import com.example.am.util.AmountUtils;

import java.util.List;

public class SpecialListAdapter extends CommonAdapter<HuaBaiOrderInfo> {

    public SpecialListAdapter(Context context, List<HuaBaiOrderInfo> mData, int layoutId) {
        super(context, mData, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, HuaBaiOrderInfo huaBaiOrderInfo) {
        holder.setText(R.id.tv_special_type, huaBaiOrderInfo.getRewardType());
        // If the conversion throws, the trace is printed and the amount view keeps whatever text
        // it had; the time is still set.
        try {
            holder.setText(R.id.tv_special_amount, AmountUtils.changeF2Y(huaBaiOrderInfo.getDealMoney()) + "元");
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.setText(R.id.tv_special_time, huaBaiOrderInfo.getDealTime());
    }
}
