/*
 * Shows a list of strings with a close icon per row; tapping the icon removes that string from the
 * shared list and refreshes the adapter.
 */
package com.example.am.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.example.am.R;

import java.util.List;

public class TriplicateAdapter extends CommonAdapter<String> {
    private List<String> mData;

    public TriplicateAdapter(Context context, List<String> mData, int layoutId) {
        super(context, mData, layoutId);
        this.mData = mData;
    }

    @Override
    public void convert(ViewHolder holder, String s) {
        holder.setText(R.id.item_number, s);
        ImageView iv_close = (ImageView) holder.getView(R.id.iv_close);
        iv_close.setOnClickListener(v -> {
            // List.remove(Object) drops the first equal string, so with duplicates the earliest
            // match goes.
            mData.remove(s);
            notifyDataSetChanged();
        });
    }
}
