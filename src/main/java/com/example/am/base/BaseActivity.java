/*
 * Builds the screen in code as a vertical LinearLayout. A 48dp nav bar, holding a hidden back
 * image and a centred white title, sits above a FrameLayout that takes the rest of the height. The
 * overridden setContentView(int) puts subclass layouts into that frame, and setTitle also writes
 * the nav title. Disposables added to compositeDisposable are disposed in onDestroy.
 */
package com.example.am.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.am.application.App;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Base of the screens with a nav bar (back arrow, title, right action) above their content.
 * onCreate calls initTopBar, initLayout, initView, initStateBar, initListener and initDates in that
 * order; setContentView(int) fills the frame below the nav bar.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Public, so subclasses and their observers can add subscriptions. Everything in it is
     * disposed when the screen is destroyed.
     */
    public final CompositeDisposable compositeDisposable = new CompositeDisposable();

    private LinearLayout navBar;
    private TextView navTitle;
    private ImageView navLeft;
    private FrameLayout contentFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        navBar = new LinearLayout(this);
        navBar.setGravity(Gravity.CENTER_VERTICAL);
        // 48dp is converted to pixels, for example 96px at density 2.0. The value sets both the
        // bar height and the square back image.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        navLeft = new ImageView(this);
        navLeft.setImageResource(android.R.drawable.ic_media_previous);
        navLeft.setVisibility(View.GONE);
        navLeft.setOnClickListener(v -> onClickNavLeft());
        navTitle = new TextView(this);
        navTitle.setGravity(Gravity.CENTER);
        navTitle.setTextColor(Color.WHITE);
        navTitle.setTextSize(18);
        navBar.addView(navLeft, new LinearLayout.LayoutParams(height, height));
        // Width 0 with weight 1 gives the title the bar width left over beside the back image.
        navBar.addView(navTitle, new LinearLayout.LayoutParams(0, height, 1));
        root.addView(navBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        contentFrame = new FrameLayout(this);
        // Height 0 with weight 1 makes the frame fill the space below the nav bar.
        root.addView(contentFrame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        super.setContentView(root);

        // The hooks run after the views exist, so setContentView(int) and setTitle called from
        // them find contentFrame and navTitle.
        initTopBar();
        initLayout();
        initView();
        initStateBar();
        initListener();
        initDates();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Old content is removed first, so a second call replaces the layout instead of stacking
        // it. attachToRoot true adds the inflated views straight into the frame.
        contentFrame.removeAllViews();
        LayoutInflater.from(this).inflate(layoutResID, contentFrame, true);
    }

    protected abstract void initTopBar();

    protected abstract void initLayout();

    protected abstract void initView();

    protected void initStateBar() {
    }

    protected void initListener() {
    }

    protected void initDates() {
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // navTitle is only created in onCreate, so this must not be called before then.
        navTitle.setText(title);
    }

    /**
     * Hides the nav bar.
     */
    protected void unableNav() {
        // Only the bar is hidden. The content frame then takes the full height.
        navBar.setVisibility(View.GONE);
    }

    protected void enableNavLeftImage() {
        navLeft.setVisibility(View.VISIBLE);
    }

    protected void setRootTitleColor(int colorRes) {
        navBar.setBackgroundColor(ContextCompat.getColor(this, colorRes));
    }

    protected void onClickNavLeft() {
        // The default back action closes the screen, and subclasses may override it.
        finish();
    }

    /**
     * An empty hook that nothing in this class calls.
     */
    protected void onClickNavRight() {
    }

    /**
     * Returns the App singleton as a Context. It is null if App.onCreate hasn't run yet.
     */
    public Context getApp() {
        return App.getInstance();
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

    @Override
    protected void onDestroy() {
        // Disposing before super.onDestroy cancels pending requests before the screen is torn
        // down.
        compositeDisposable.dispose();
        super.onDestroy();
    }
}
