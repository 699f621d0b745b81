/*
 * Searches bank branches by the typed text, optionally narrowed to a province and city chosen in a
 * two-level picker, and returns the tapped branch's name as "INTENT_SUB_BANK_NAME". Provinces load
 * after view setup, and pull-to-refresh reloads them only while none are loaded. Each load fills
 * provinceList and cityList, where cityList entry i holds the cities of province i. A search runs
 * 500 ms after the text stops changing, or when a region is picked while text is present. It sends
 * the "INTENT_BANK_ID" extra together with the last picked province and city codes.
 */
package com.example.am.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.example.am.R;
import com.example.am.adapter.BaseRecyclerViewAdapter;
import com.example.am.base.MyBaseActivity;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.RxRetrofit;
import com.example.am.model.City;
import com.example.am.model.CommonResponse;
import com.example.am.model.Province;
import com.example.am.model.QuerySubBankRequest;
import com.example.am.model.SubBankResponse;
import com.example.am.util.NoSpaceFilter;
import com.example.am.util.ToastUtils;
import com.example.am.util.UIUtil;
import com.example.am.view.SelectBankDecoration;
import com.jakewharton.rxbinding3.widget.RxTextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SelectSubBankActivity extends MyBaseActivity {

    /**
     * Branch search results shown by the adapter; each search replaces them in place.
     */
    private List<SubBankResponse> list = new ArrayList<>();
    private List<Province> provinceList = new ArrayList<>();
    /**
     * Index-aligned with provinceList, since the picker reads entry i as the second column for
     * province i. A province with no cities gets one placeholder City, so its column is never
     * empty.
     */
    private List<List<City>> cityList = new ArrayList<>();

    private ImageButton ibBack;
    private RecyclerView rvSubBank;
    private BaseRecyclerViewAdapter<SubBankResponse> adapter;
    private TextView tvSubBankRegion;
    private EditText etSearchContent;
    private SwipeRefreshLayout srlRefresh;

    /**
     * Both codes stay null until a region is picked; each search sends them exactly as they are.
     */
    private String provinceCode;
    private String cityCode;

    @Override
    protected int getContentView() {
        return R.layout.activity_select_sub_bank;
    }

    @Override
    protected void afterInitContentView() {
        UIUtil.setStatusBarColor(this, R.color.color_bg_primary_white);
        UIUtil.setLightStatusBar(this);
    }

    @Override
    protected void initView() {
        srlRefresh = (SwipeRefreshLayout) findViewById(R.id.srl_refresh);
        // Refresh reloads only when no provinces are loaded; otherwise it just stops the spinner,
        // so loaded province data is never fetched again this way.
        srlRefresh.setOnRefreshListener(()->{
            if (provinceList.size() == 0) {
                getProvinceData();
            }else {
                srlRefresh.setRefreshing(false);
            }
        });
        tvSubBankRegion = (TextView) findViewById(R.id.tv_sub_bank_region);
        tvSubBankRegion.setOnClickListener(this);
        ibBack = (ImageButton) findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);
        etSearchContent = (EditText) findViewById(R.id.et_search_content);
        etSearchContent.setFilters(new InputFilter[]{new NoSpaceFilter()});
        // debounce waits for 500 ms of quiet, so typing "abc" quickly fires one search about 500
        // ms after the "c". observeOn brings the result back to the main thread before the text
        // field is read. An empty field skips the search, so clearing the text leaves the old
        // results on screen.
        Disposable subscribeContent = RxTextView.afterTextChangeEvents(etSearchContent).debounce(500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(textViewAfterTextChangeEvent -> {
            if (TextUtils.isEmpty(etSearchContent.getText().toString())) {
                return;
            }
            getAllSubBank();
        });
        compositeDisposable.add(subscribeContent);

        rvSubBank = (RecyclerView) findViewById(R.id.rv_sub_bank);
        rvSubBank.setLayoutManager(new LinearLayoutManager(this));
        rvSubBank.addItemDecoration(new SelectBankDecoration(this, 1));
        rvSubBank.setAdapter(adapter = new BaseRecyclerViewAdapter<SubBankResponse>(this, list, R.layout.recyclerview_item_bank_data) {
            @Override
            public void setValueForItem(ViewHolder holder, int position) {
                TextView tvBankName = (TextView) holder.getViewById(R.id.tv_bank_name);
                tvBankName.setText(list.get(position).getBankBranchName());
            }
        });
        adapter.setOnItemClickListener((holder, position) -> {
            Intent intent = new Intent();
            // Only the branch name is returned to the caller.
            intent.putExtra("INTENT_SUB_BANK_NAME", list.get(position).getBankBranchName());
            setResult(RESULT_OK, intent);
            finish();
        });
    }

    @Override
    protected void afterInitView() {
        super.afterInitView();
        getProvinceData();
    }

    /**
     * 请求省、直辖市接口
     */
    public void getProvinceData() {
        RxRetrofit.getInstance().getService().getProvince()
                .compose(new RxRetrofit.CommonTransformer<>())
                .subscribe(new BaseObserver<CommonResponse<List<Province>>>(this) {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        // The spinner is turned on when the request starts and off in onFinish.
                        srlRefresh.setRefreshing(true);
                    }

                    @Override
                    public void onNext(CommonResponse<List<Province>> listCommonResponse) {
                        super.onNext(listCommonResponse);
                        List<Province> data = listCommonResponse.getData();
                        provinceList.clear();
                        provinceList.addAll(data);
                        // Example: a province with cities [A, B] yields [A, B]. A province with no
                        // cities never enters the inner loop, and the check below then gives it
                        // the single placeholder [City("", "")].
                        for (int i = 0; i < provinceList.size(); i++) {
                            List<City> cityListItem = new ArrayList<>();
                            for (int j = 0; j < provinceList.get(i).getCityList().size(); j++) {
                                if (provinceList.get(i).getCityList().size() == 0) {
                                    cityListItem.add(new City("", ""));
                                }else {
                                    cityListItem.add(provinceList.get(i).getCityList().get(j));
                                }
                            }
                            if (provinceList.get(i).getCityList().size() == 0) {
                                cityListItem.add(new City("", ""));
                            }
                            cityList.add(cityListItem);
                        }
                    }

                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        srlRefresh.setRefreshing(false);
                    }
                });
    }

    private void getAllSubBank() {
        // The bank id defaults to 0 when the caller did not pass "INTENT_BANK_ID"; the province
        // and city codes may still be null.
        QuerySubBankRequest requestBody = new QuerySubBankRequest(etSearchContent.getText().toString(), getIntent().getIntExtra("INTENT_BANK_ID", 0), provinceCode, cityCode);
        RxRetrofit.getInstance().getService().getAllSubBank(requestBody)
                .compose(new RxRetrofit.CommonTransformer<>())
                .subscribe(new BaseObserver<CommonResponse<List<SubBankResponse>>>(this) {
                    @Override
                    public void onNext(CommonResponse<List<SubBankResponse>> listCommonResponse) {
                        super.onNext(listCommonResponse);
                        // Clears first so that each search replaces the rows instead of adding to
                        // them.
                        list.clear();
                        list.addAll(listCommonResponse.getData());
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ib_back :
                finish();
                break;
            case R.id.tv_sub_bank_region :
                // The picker needs province data, so without it the user is told to pull down and
                // refresh.
                if (provinceList.size() == 0) {
                    ToastUtils.showShort("无省市数据,请下拉以刷新数据");
                    return;
                }
                // Hides the keyboard first so that it does not cover the picker.
                hideKeyboard(tvSubBankRegion);
                setCitySelectorDialog();
                break;
        }
    }

    private void setCitySelectorDialog() {
        // options1 is the province position and option2 the city position within it; options3 is
        // ignored because only two levels are given to the picker.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, (options1, option2, options3, v) -> {
            //返回的分别是三个级别的选中位置
            provinceCode = provinceList.get(options1).getProvinceCode();
            // For a province with no cities, the picker offers only the placeholder entry, and its
            // code and name are taken as they are.
            cityCode = cityList.get(options1).get(option2).getCityCode();

            tvSubBankRegion.setText(provinceList.get(options1).getProvinceName() + cityList.get(options1).get(option2).getCityName());

            // Picking a region reruns the search only when there is already search text; otherwise
            // the codes are just stored for the next search.
            if (TextUtils.isEmpty(etSearchContent.getText().toString())) {
                return;
            }
            getAllSubBank();
        })
                .setDividerColor(Color.BLACK)
                .setCancelColor(Color.BLACK)
                .setSubmitColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) // 設置選中項文字顏色
                .setContentTextSize(20)
                .build();

        // Relies on provinceList and cityList staying index-aligned; a mismatch would show the
        // wrong cities under a province.
        pvOptions.setPicker(provinceList, cityList);
        pvOptions.show();
    }
}
