/*
 * Feeds a given list of fragments to a ViewPager through FragmentStatePagerAdapter, with page
 * titles taken from a built-in list of three labels.
 */
package com.example.am.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class BaseFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> fragmentList;
    private List<String> titleList;

    public BaseFragmentStatePagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
        // Titles are fixed and independent of fragmentList: position 0 is 平安, 1 is 支付宝, 2 is 微信,
        // paired by index with the fragments passed in.
        titleList = new ArrayList<>();
        titleList.add("平安");
        titleList.add("支付宝");
        titleList.add("微信");
    }

    @Override
    public int getItemPosition(Object object) {
        // Returns the library default, so existing pages are kept on notifyDataSetChanged.
        return super.getItemPosition(object);
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titleList.get(position);
    }
}
