package com.example.am.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.example.am.activity.RegisterActivity;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Base of the screens without a nav bar: onCreate sets getContentView() and then calls the hooks
 * afterInitContentView, getIntentData, initView and afterInitView in that order. What is added to
 * compositeDisposable is disposed when the screen is destroyed.
 */
public abstract class MyBaseActivity extends AppCompatActivity implements View.OnClickListener {

    public final CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentView());
        afterInitContentView();
        getIntentData(getIntent());
        initView();
        afterInitView();
    }

    protected abstract int getContentView();

    protected void afterInitContentView() {
    }

    protected void getIntentData(Intent intent) {
    }

    protected abstract void initView();

    protected void afterInitView() {
    }

    @Override
    public void onClick(View v) {
    }

    protected void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * The photo file-name timestamp, as RegisterActivity makes it.
     */
    public String getTimes() {
        return RegisterActivity.getTimes();
    }

    @Override
    protected void onDestroy() {
        compositeDisposable.dispose();
        super.onDestroy();
    }
}
