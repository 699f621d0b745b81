/*
 * Binds ElectronicsInfo items to rows. It loads each item's image URL with Glide into the row's
 * image view, scaled with fitCenter, and shows the client name and bill id as text.
 */
package com.example.am.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.example.am.R;
import com.example.am.model.ElectronicsInfo;
import com.example.am.util.GlideApp;

import java.util.List;

public class ElectronicsAdapter extends CommonAdapter<ElectronicsInfo>{

    /**
     * Holds the same context passed to the superclass; Glide requests are started from it.
     */
    public Context context;

    public ElectronicsAdapter(Context context, List<ElectronicsInfo> mData, int layoutId) {
        super(context, mData, layoutId);
        this.context = context;
    }

    @Override
    public void convert(ViewHolder holder, ElectronicsInfo electronicsInfo) {
        ImageView ivImg = holder.getView(R.id.iv_electronics);
        GlideApp.with(context)
                .load(electronicsInfo.getShowUrl())
                .fitCenter()
                .into(ivImg);
        holder.setText(R.id.tvName, electronicsInfo.getClientName());
        holder.setText(R.id.tvNumber, electronicsInfo.getBillId());
    }
}
