/*
 * Keeps a fixed list of fragments in one container and switches the visible one by hiding the
 * others rather than replacing them. The constructor adds all of them in one transaction with only
 * index 0 shown, and showFragment then shows one index and hides every other.
 */
package com.example.am.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

/**
 * Adds the fragments to one container, the first one shown, and shows one of them at a time.
 */
public class FragmentController {

    private final FragmentManager fragmentManager;
    private final List<Fragment> fragments;

    public FragmentController(FragmentActivity activity, int containerViewId, List<Fragment> fragments) {
        this.fragmentManager = activity.getSupportFragmentManager();
        this.fragments = fragments;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            transaction.add(containerViewId, fragments.get(i));
            if (i > 0) {
                transaction.hide(fragments.get(i));
            }
        }
        // commitNow applies the adds at once, so a showFragment called right after construction
        // finds every fragment already added.
        transaction.commitNow();
    }

    public void showFragment(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            if (i == index) {
                transaction.show(fragments.get(i));
            } else {
                transaction.hide(fragments.get(i));
            }
        }
        // commitAllowingStateLoss lets a switch go through even after the activity has saved its
        // state; an index outside the list hides all fragments.
        transaction.commitAllowingStateLoss();
    }
}
