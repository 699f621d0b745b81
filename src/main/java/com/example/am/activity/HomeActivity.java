/*
 * Hosts the three bottom tabs and the home screen's first-run guide. The radio group switches
 * between three fragments kept in a list, refreshing the chosen one before showing it. A
 * store-status push event, received on the main thread via EventBus, puts a badge on a navigation
 * view, which is hidden when the mine tab is opened. The back key exits only when pressed twice
 * within two seconds, and a notification extra in the launch intent opens a matching detail
 * screen.
 */
package com.example.am.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.example.am.R;
import com.example.am.application.App;
import com.example.am.base.BaseFragment;
import com.example.am.base.FragmentController;
import com.example.am.base.MyBaseActivity;
import com.example.am.fragment.HomeFragment;
import com.example.am.fragment.ManageCenterFragment;
import com.example.am.fragment.MineFragment;
import com.example.am.model.Event;
import com.example.am.model.PushMessage;
import com.example.am.util.SharedPreferencesUtils;
import com.example.am.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import q.rorbin.badgeview.QBadgeView;

/**
 * 首页
 */

public class HomeActivity extends MyBaseActivity {

    /**
     * First guide overlay; shown only on the first launch, and its next button moves on to
     * rlMask2.
     */
    private RelativeLayout rlMask1;
    private ImageButton ibHomeMaskNext;
    private RelativeLayout rlMask2;
    private ImageButton ibHomeMaskEnterHome;
    /**
     * True from onResume until onDestroy; volatile because it is static and public, so other
     * threads may read it.
     */
    public static volatile boolean isStarted = false;
    private FragmentController fragmentController;
    /**
     * Tab order depends on the list index: 0 home, 1 manage center, 2 mine, as filled in
     * initFragment.
     */
    List<Fragment> fragmentList = new ArrayList<>();
    private QBadgeView badgeView;

    /**
     * Static flag for the double-back exit; reset to false by a timer 2000 ms after the first
     * press.
     */
    private static Boolean isExit = false;

    @Override
    protected int getContentView() {
        return R.layout.activity_home;
    }

    @Override
    protected void initView() {
        this.rlMask1 = findViewById(R.id.rl_mask1);
        // The preference defaults to 1, so the first launch shows the guide and writes 0, and
        // later launches hide it.
        if ((Integer) SharedPreferencesUtils.get(this, "firstInstall", 1) == 1) {
            this.rlMask1.setVisibility(View.VISIBLE);
            SharedPreferencesUtils.put(this, "firstInstall", 0);
        }else{
            this.rlMask1.setVisibility(View.GONE);
        }
        this.rlMask2 = findViewById(R.id.rl_mask2);
        this.ibHomeMaskNext = findViewById(R.id.ib_home_mask_next);
        this.ibHomeMaskNext.setOnClickListener(this);
        this.ibHomeMaskEnterHome = findViewById(R.id.ib_home_mask_enter_home);
        this.ibHomeMaskEnterHome.setOnClickListener(this);
        RadioGroup radioGroup = findViewById(R.id.rg_bottom_nav);
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rb_nav_home:
                    ((BaseFragment) fragmentList.get(0)).refreshCurrentPageData();
                    fragmentController.showFragment(0);
                    break;
                case R.id.rb_nav_manage_cneter:
                    ((BaseFragment) fragmentList.get(1)).refreshCurrentPageData();
                    fragmentController.showFragment(1);
                    break;
                case R.id.rb_nav_mine:
                    ((BaseFragment) fragmentList.get(2)).refreshCurrentPageData();
                    fragmentController.showFragment(2);
                    // Opening the mine tab hides the badge set by handleEvent.
                    badgeView.hide(false);
                    break;
                default:
                    break;
            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ib_home_mask_next:
                // The guide runs in two steps: next swaps mask 1 for mask 2, and enter home hides
                // both.
                this.rlMask1.setVisibility(View.GONE);
                this.rlMask2.setVisibility(View.VISIBLE);
                break;
            case R.id.ib_home_mask_enter_home:
                this.rlMask1.setVisibility(View.GONE);
                this.rlMask2.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        isStarted = true;
    }

    @Override
    protected void afterInitContentView() {
        super.afterInitContentView();
        initFragment();
        badgeView = new QBadgeView(this);
        EventBus.getDefault().register(this);
    }

    private void initFragment() {
        fragmentList.add(new HomeFragment());
        fragmentList.add(new ManageCenterFragment());
        fragmentList.add(new MineFragment());
        // The controller gets the same list the tab listener indexes into, so the order set here
        // decides which fragment each tab shows.
        fragmentController = new FragmentController(this, R.id.flContentHome, fragmentList);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click(); //调用双击退出函数
        }
        // Returning false for every key, the back key included, leaves the default handling to the
        // system.
        return false;
    }

    /**
     * 双击退出函数
     */
    private void exitBy2Click() {
        Timer tExit = null;
        // Example: a press at 0 s shows the toast, and a second press at 1.5 s exits the app; a
        // second press at 2.5 s finds isExit reset and shows the toast again.
        if (!isExit) {
            isExit = true; // 准备退出
            ToastUtils.showShort("再按一次退出程序");
            tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                }
            }, 2000);
        } else {
            App.getInstance().exit();
        }
    }

    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
        String from = intent.getStringExtra("fromNotification");
        //如果是红包分成，跳到助理奖赏详情
        if (from != null) {
            // Red-packet and share-benefit notifications both open the assistant reward screen.
            if (from.equals("redpackage") || from.equals("shareBenefit")) {
                Intent intent1 = new Intent(this, AssistantRewardActivity.class);
                startActivity(intent1);
            } else if (from.equals("orderDetail")) {
                Intent intent1 = new Intent(this, OrderDetailActivity.class);
                // The order number and the type and url values below are copied from the
                // activity's own intent.
                intent1.putExtra("orderNo", getIntent().getStringExtra("orderNo"));
                startActivity(intent1);
            } else if (from.equals("notice")) {
                Intent intent1 = new Intent(this, CommonWebViewActivity.class);
                intent1.putExtra("type", getIntent().getIntExtra("type", 0));
                intent1.putExtra("url", getIntent().getStringExtra("url"));
                startActivity(intent1);
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(Event<PushMessage> event) {
        if (TextUtils.equals(event.getMsg(), "storeStatusUpdate")) {
            // The badge is bound to rb_nav_temp each time the event arrives, with the number -1.
            this.badgeView.bindTarget(findViewById(R.id.rb_nav_temp)).setBadgeNumber(-1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isStarted = false;
        // Unregistering pairs with the register call in afterInitContentView, so events stop
        // reaching this activity once it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
