/*
 * Base RecyclerView adapter that inflates either one fixed layout or one chosen per view type. It
 * binds a click listener to each row and leaves filling the row to setValueForItem. Its ViewHolder
 * caches child views by id, so repeated lookups during binding skip findViewById.
 */
package com.example.am.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseRecyclerViewAdapter.ViewHolder> {
    protected Context context;
    protected List<T> dataList;
    @LayoutRes
    protected int layoutRes;
    /**
     * When set, it takes priority over layoutRes: onCreateViewHolder asks it for the layout of
     * each view type.
     */
    MultiItemSupport multiItemTypeSupport;
    private OnItemClickListener listener;

    public BaseRecyclerViewAdapter(Context context, List<T> dataList, @LayoutRes int layoutRes) {
        this.context = context;
        this.dataList = dataList;
        this.layoutRes = layoutRes;
    }

    public BaseRecyclerViewAdapter(Context context, List<T> dataList, MultiItemSupport multiItemSupport) {
        this.context = context;
        this.dataList = dataList;
        this.multiItemTypeSupport = multiItemSupport;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(multiItemTypeSupport != null) {
            // Overwrites the shared layoutRes field with the layout for this view type; view types
            // come from getItemViewType, which returns 0 unless a subclass overrides it.
            layoutRes = multiItemTypeSupport.getLayoutId(viewType);
        }
        View view = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A fresh listener is set on every bind; the position handed to the callback is the one
        // captured at this bind.
        holder.itemView.setOnClickListener(v -> {
            // The listener field is read at click time, so one set after binding still takes
            // effect; with none set, clicks do nothing.
            if(listener != null) {
                listener.onItemClick(holder, position);
            }
        });
        setValueForItem(holder, position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public abstract void setValueForItem(ViewHolder holder, int position);

    public interface OnItemClickListener {
        /**
         * 点击事件
         * @param holder {@link ViewHolder}
         * @param position position
         */
        void onItemClick(ViewHolder holder, int position);
    }

    public interface MultiItemSupport {
        int getLayoutId(int viewType);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        SparseArray<View> sparseArray = new SparseArray<>();
        public ViewHolder(View itemView) {
            super(itemView);
        }
        @SuppressWarnings("unchecked")
        public <T extends View> T getViewById(int resId) {
            // Looks in the cache first and on a miss stores the findViewById result, so an id that
            // is found is searched in the row only once.
            View view = sparseArray.get(resId);
            if (view == null) {
                view = itemView.findViewById(resId);
                sparseArray.put(resId, view);
            }
            // Unchecked cast: the caller's target type must match the actual view, or a
            // ClassCastException occurs at the assignment.
            return (T) view;
        }
    }
}
