package com.example.am.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the home tabs: the view is getContentView(), then afterInitContentView, initView and
 * afterInitView run in that order. findViewById looks in that view.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    protected Activity activity;
    private View rootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getContentView(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterInitContentView();
        initView();
        afterInitView();
    }

    protected abstract int getContentView();

    public void afterInitContentView() {
    }

    protected abstract void initView();

    public void afterInitView() {
    }

    /**
     * Called by the home screen before the tab is shown again.
     */
    public void refreshCurrentPageData() {
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(int id) {
        return (T) rootView.findViewById(id);
    }

    @Override
    public void onClick(View v) {
    }
}
