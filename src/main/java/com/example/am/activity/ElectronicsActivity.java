/*
 * Searches the vendor's electronic items by a typed keyword, lists them and opens a preview for a
 * tapped entry. The query button sends the search text together with the vendor id. The response
 * replaces the contents of mElectronicsData, the same list the adapter was built on, before the
 * adapter is told to redraw. A tap reads the entry at that position from this list and passes it
 * to PreviewActivity under the key "info".
 */
package com.example.am.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.example.am.R;
import com.example.am.adapter.ElectronicsAdapter;
import com.example.am.base.BaseActivity;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.RxRetrofit;
import com.example.am.model.CommonResponse;
import com.example.am.model.ElectronicsInfo;
import com.example.am.model.ElectronicsRequestBody;
import com.example.am.util.LogUtils;
import com.example.am.util.UIUtil;
import com.example.am.util.UserUtils;
import com.example.am.view.CommonGrayDialog;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class ElectronicsActivity extends BaseActivity {
    private ElectronicsAdapter mElectronicsAdapter;
    /**
     * This list is shared with mElectronicsAdapter. It is changed in place rather than replaced,
     * so the adapter keeps seeing the current rows.
     */
    private List<ElectronicsInfo> mElectronicsData = new ArrayList<>();
    private ImageButton ibBack;
    private ListView lvElectronics;
    private EditText actv_Search;
    private Button btn_query;
    /**
     * Holds the show URL of the last tapped entry; this class only writes it and logs it.
     */
    private String ImagUrl ="";

    @Override
    protected void initDates() {

    }

    @Override
    protected void initTopBar() {
        unableNav();
        UIUtil.setStatusBarColor(this,R.color.color_button_primary_default);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_electronics);
    }

    @Override
    protected void initStateBar() {

    }

    @Override
    protected void initView() {
        ibBack=findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);
        actv_Search=findViewById(R.id.actv_Search);
        btn_query=findViewById(R.id.btn_query);
        lvElectronics=findViewById(R.id.lvElectronics);
        mElectronicsAdapter=new ElectronicsAdapter(this,mElectronicsData,R.layout.item_electronics_layout);
        lvElectronics.setAdapter(mElectronicsAdapter);
        lvElectronics.setOnItemClickListener((parent,view,position,id)->{
            // position indexes mElectronicsData directly, and it matches the adapter rows because
            // both use the same list.
            ElectronicsInfo info=mElectronicsData.get(position);
            ImagUrl=info.getShowUrl();
            Intent intent=new Intent(this,PreviewActivity.class);
            // The whole ElectronicsInfo object goes into the intent, so it has to be a type that
            // Intent extras accept.
            intent.putExtra("info",info);
            startActivity(intent);
            LogUtils.i("devuser---",ImagUrl);
        });
    }

    @Override
    protected void initListener() {
        // Only btn_query is registered in this hook; ib_back got its listener in initView.
        btn_query.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_query:
                // The search text is sent exactly as typed, even when it is empty; nothing trims
                // it or checks its length.
                ElectronicsRequestBody requestBody=new ElectronicsRequestBody(actv_Search.getText().toString(), UserUtils.getLoginInfo().getVendorinfo().getId());
                RxRetrofit.getInstance().getService().queryElectronics(requestBody)
                        .compose(new RxRetrofit.CommonTransformer<>())
                        .subscribe(new BaseObserver<CommonResponse<List<ElectronicsInfo>>>(this){
                            Dialog dialog;
                            @Override
                            public void onSubscribe(Disposable d) {
                                super.onSubscribe(d);
                                // The loading dialog opens on subscribe and is closed in onFinish;
                                // this field carries it between the two callbacks.
                                dialog = CommonGrayDialog.createLoadingDialog(ElectronicsActivity.this, "");
                            }

                            @Override
                            public void onNext(CommonResponse<List<ElectronicsInfo>> electronicsResponse) {
                                super.onNext(electronicsResponse);
                                // The order is clear, add, then notify, so the adapter is told
                                // only after the shared list holds the new rows. An empty result
                                // leaves the list empty.
                                mElectronicsData.clear();
                                mElectronicsData.addAll(electronicsResponse.getData());
                                mElectronicsAdapter.notifyDataSetChanged();
                            }

                            @Override
                            protected void onFinish() {
                                super.onFinish();
                                CommonGrayDialog.closeDialog(dialog);
                            }
                        });
                break;
        }
    }
}
