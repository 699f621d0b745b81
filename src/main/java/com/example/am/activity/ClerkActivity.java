/*
 * Lists the logged-in vendor's clerks in a RecyclerView. Each onResume requests the list through
 * RxRetrofit, shows a loading dialog from subscription until onFinish, then replaces the contents
 * of mClerkListData and tells the adapter to redraw. The adapter binds each clerk's name, phone,
 * store and a duty-based icon. Tapping a row opens UpdateClerkActivity unless the duty id is "3",
 * the add button opens AddClerkActivity, and ib_back finishes. Because loading happens in
 * onResume, the list reloads each time the user comes back from those screens.
 */
package com.example.am.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.am.R;
import com.example.am.adapter.BaseRecyclerViewAdapter;
import com.example.am.base.BaseActivity;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.RxRetrofit;
import com.example.am.model.ClerkInfo;
import com.example.am.model.ClerkRequestBody;
import com.example.am.model.CommonResponse;
import com.example.am.util.StatusBarUtil;
import com.example.am.util.UserUtils;
import com.example.am.view.CommonGrayDialog;
import com.example.am.view.CommonItemDecoration;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 店员列表界面
 */
public class ClerkActivity extends BaseActivity {
    private Button btnAddEmployee;
    private ImageButton ibBack;

    private RecyclerView rvClerk;// 店员列表视图
    /**
     * The adapter and the network callback share this one list instance, so it is changed in place
     * and never reassigned, otherwise the adapter would keep showing the old list.
     */
    private List<ClerkInfo> mClerkListData = new ArrayList<>();
    private BaseRecyclerViewAdapter<ClerkInfo> mClerkAdapter;


    @Override
    protected void initTopBar() {
        unableNav();
        StatusBarUtil.setColor(this,getResources().getColor(R.color.color_button_primary_default),0);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_clerk);
    }

    @Override
    protected void initView() {
        btnAddEmployee = (Button)findViewById(R.id.btn_add_employee);
        btnAddEmployee.setOnClickListener(this);
        ibBack = (ImageButton)findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);

        rvClerk = (RecyclerView) findViewById(R.id.lvClerk);
        rvClerk.setLayoutManager(new LinearLayoutManager(this));
        rvClerk.addItemDecoration(new CommonItemDecoration(this, 10));

        // The adapter is kept in mClerkAdapter so that the network callback can call
        // notifyDataSetChanged on it.
        rvClerk.setAdapter(mClerkAdapter = new BaseRecyclerViewAdapter<ClerkInfo>(ClerkActivity.this,
                mClerkListData, R.layout.item_clerk_layout) {
            @Override
            public void setValueForItem(BaseRecyclerViewAdapter.ViewHolder holder, int position) {
                ClerkInfo item = mClerkListData.get(position);
                TextView textClerkName = (TextView)holder.getViewById(R.id.tvClerkName);
                textClerkName.setText(item.getUserName());
                TextView textClerkPhone = (TextView) holder.getViewById(R.id.tvClerkPhone);
                textClerkPhone.setText(item.getPhone());

                // 设置店铺名称
                TextView storeName = (TextView)holder.getViewById(R.id.tv_store_name);
                storeName.setText(item.getStoreName());

                ImageView ivMore = (ImageView)holder.getViewById(R.id.iv_more);
                // Duty id "3" hides the more icon and shows the administrator icon, "5" shows the
                // store master icon, and "6" shows the employee icon, with the more icon visible
                // for both. Any other id changes neither view.
                if ("3".equals(item.getDutyId())){
                    ivMore.setVisibility(View.GONE);
                    ImageView ivIdentity = (ImageView) holder.getViewById(R.id.iv_identity);
                    ivIdentity.setImageResource(R.drawable.icon_adminstrator);
                } else if ("5".equals(item.getDutyId())) {
                    ImageView ivIdentity = (ImageView) holder.getViewById(R.id.iv_identity);
                    ivIdentity.setImageResource(R.drawable.icon_store_master);
                    ivMore.setVisibility(View.VISIBLE);
                }else if ("6".equals(item.getDutyId())){
                    ImageView ivIdentity = (ImageView) holder.getViewById(R.id.iv_identity);
                    ivIdentity.setImageResource(R.drawable.icon_employee);
                    ivMore.setVisibility(View.VISIBLE);
                }
            }
        });

        // item点击
        mClerkAdapter.setOnItemClickListener((holder, position) -> {
            ClerkInfo item = mClerkListData.get(position);
            // Only rows whose duty is not "3" open the edit screen, which matches the hidden more
            // icon on those rows.
            if (!"3".equals(item.getDutyId())){
                Intent intent = new Intent(ClerkActivity.this, UpdateClerkActivity.class);
                // Passing ClerkInfo as an extra requires it to be Serializable or Parcelable. The
                // receiving screen reads it under the key "clerInfo".
                intent.putExtra("clerInfo",mClerkListData.get(position));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initStateBar() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initDates() {

    }

    @Override
    public void onResume() {
        super.onResume();


        // The request body carries the logged-in vendor's id, read again on every resume.
        ClerkRequestBody body = new ClerkRequestBody(UserUtils.getLoginInfo().getVendorinfo().getId());
        RxRetrofit.getInstance().getService()
                .clerkList(body)
                .compose(new RxRetrofit.CommonTransformer<>())
                .subscribe(new BaseObserver<CommonResponse<List<ClerkInfo>>>(ClerkActivity.this) {
                    private Dialog dialog;

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // The dialog is created when the subscription starts and is kept in this
                        // observer so onFinish can close the same instance.
                        dialog = CommonGrayDialog.createLoadingDialog(ClerkActivity.this, "");
                    }

                    @Override
                    public void onNext(CommonResponse<List<ClerkInfo>> response) {
                        super.onNext(response);
                        List<ClerkInfo> clerkInfoList = response.getData();
                        // Clearing before addAll makes each resume replace the rows instead of
                        // adding duplicates to them.
                        mClerkListData.clear();
                        mClerkListData.addAll(clerkInfoList);
                        mClerkAdapter.notifyDataSetChanged();
                    }
                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        // The dialog is closed here in onFinish, not in onNext.
                        CommonGrayDialog.closeDialog(dialog);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()){
            case R.id.btn_add_employee:{
                // After an add, the new clerk shows up when this screen resumes and reloads the
                // list.
                Intent newIntent = new Intent(ClerkActivity.this,AddClerkActivity.class);
                startActivity(newIntent);
            }
            break;

            case R.id.ib_back:{
                finish();
            }
            break;
        }
    }

    @Override
    protected void onClickNavRight() {
        super.onClickNavRight();
    }
}
