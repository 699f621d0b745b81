/*
 * Base for ViewPager adapters whose pages are each inflated from one layout and filled by the
 * subclass in setValueForItem. instantiateItem inflates, fills and attaches a page, then returns
 * the view itself as the page key. isViewFromObject checks that key by identity, and destroyItem
 * removes it.
 */
package com.example.am.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePagerAdapter<T> extends PagerAdapter {
    protected Context context;
    protected List<T> dataList;
    private int resId;
    private List<String> pageList;

    @Override
    public int getCount() {
        return dataList.size();
    }

    protected BasePagerAdapter(Context context, List<T> list, @LayoutRes int resId) {
        this.context = context;
        this.dataList = list;
        this.resId = resId;
        // Titles are a fixed list of three labels matched to pages by index, not derived from
        // dataList.
        pageList = new ArrayList<>();
        pageList.add("云闪付");
        pageList.add("支付宝");
        pageList.add("微信");

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // attachToRoot is false so the view can be filled before it is added to the container
        // below.
        View view = LayoutInflater.from(context).inflate(resId, container, false);
        setValueForItem(view, position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pageList.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes every page be destroyed and rebuilt on notifyDataSetChanged, so
        // changes in dataList show on pages already created.
        return PagerAdapter.POSITION_NONE;
    }

    public abstract void setValueForItem(View view, int position);

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }
}
