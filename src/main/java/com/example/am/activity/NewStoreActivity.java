/*
 * Lets a vendor add a new store or edit one passed in through the "storeById" extra, by entering a
 * name and street address and picking a province, city and county from a three-level picker.
 * initDates picks the mode: in edit mode the fields are prefilled, and the delete icon appears
 * only when the store is not the user's current one. The region data is fetched at startup and
 * again by pull-to-refresh while it is still empty, and the picker stays closed until it has
 * loaded. Saving validates the form, then posts the store with the region codes and the Alipay
 * trade number from ModifyStoreAlipayActivity. After a first-time add it reloads the store list
 * and returns to HomeActivity; otherwise it just finishes.
 */
package com.example.am.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.example.am.R;
import com.example.am.base.BaseActivity;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.RxRetrofit;
import com.example.am.model.AddStoreWithAlipayRequestBody;
import com.example.am.model.City;
import com.example.am.model.CommonResponse;
import com.example.am.model.County;
import com.example.am.model.GetStoreListRequestBody;
import com.example.am.model.LoginInfo;
import com.example.am.model.Province;
import com.example.am.model.StoreById;
import com.example.am.util.NoSpaceFilter;
import com.example.am.util.ToastUtils;
import com.example.am.util.UIUtil;
import com.example.am.util.UserUtils;
import com.example.am.view.CommonGrayDialog;
import com.google.gson.JsonObject;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class NewStoreActivity extends BaseActivity {

    private SwipeRefreshLayout srlProvince;
    protected TextView tvProvince;
    private ImageButton ibBack;
    private EditText etStoreName;
    private EditText etStoreAddress;
    private Button btnSaveStore;
    private String mStoreName;
    private String mStoreAddress;
    private ImageView ivDeleteStore;
    private TextView tvTitle;
    /**
     * Read from the logged-in vendor when the activity is constructed. Replaced by the value
     * ModifyStoreAlipayActivity returns, and used only to build the authorization page URL.
     */
    private String alipayAccount = UserUtils.getLoginInfo().getVendorinfo().getAlipayAccount();
    /**
     * Stays empty until ModifyStoreAlipayActivity returns a value, and is sent as-is in the save
     * request.
     */
    private String outTradeNo = "";
    private String alipayName = UserUtils.getLoginInfo().getVendorinfo().getAlipayName();
    /**
     * Request code checked in onActivityResult, so only results from ModifyStoreAlipayActivity
     * update the Alipay fields.
     */
    private static final int REQUEST_MODIFY_SOTRE_ALIPAY = 0xA1A1;
    private Button btnSample;
    /**
     * Set only by getStoreInfo in edit mode. Its id is sent on save, and an empty string is sent
     * instead when it is null (a new store).
     */
    private StoreById mStore;
    /**
     * Taken from the intent extra. The delete icon is visible only when this is non-null, so the
     * delete handler can read its id.
     */
    private StoreById storeById;
    /**
     * Intent flag. When true, a successful save refreshes the stored store list and restarts
     * HomeActivity instead of simply finishing.
     */
    private boolean firstAdd;
    /**
     * Region codes stay empty until the picker or the edit-mode prefill sets them. checkData does
     * not check them; it only checks the picker's display text.
     */
    private String provinceCode = "";
    private String cityCode = "";
    private String countyCode = "";
    private String provinceName;
    private String cityName;
    private String countyName;
    /**
     * The three lists run in parallel and are indexed by picker position. cityList.get(i) holds
     * the cities of provinceList.get(i), and countyList.get(i).get(j) holds the counties of that
     * city.
     */
    private List<Province> provinceList = new ArrayList<>();
    private List<List<City>> cityList = new ArrayList<>();
    private List<List<List<County>>> countyList = new ArrayList<>();
    /**
     * Last indices picked, passed to setSelectOptions so the picker reopens at the previous
     * choice. Each starts at 0, which is the first entry.
     */
    private int option1;
    private int option2;
    private int option3;

    @Override
    protected void initTopBar() {
        unableNav();
        UIUtil.setStatusBarColor(this, R.color.color_bg_primary_white);
        UIUtil.setLightStatusBar(this);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_new_store);
    }

    @Override
    protected void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivDeleteStore = (ImageView) findViewById(R.id.iv_delete_store);
        ivDeleteStore.setOnClickListener(this);

        srlProvince = (SwipeRefreshLayout) findViewById(R.id.srl_province);
        srlProvince.setColorSchemeResources(R.color.color_button_primary_default);
        // A pull only fetches again while no provinces are loaded. Otherwise it just stops the
        // spinner, so data already loaded is not requested twice.
        srlProvince.setOnRefreshListener(() -> {
            if (provinceList.size() == 0) getProvinceData();
            else srlProvince.setRefreshing(false);
        });
        tvProvince = (TextView) findViewById(R.id.tv_province);
        tvProvince.setOnClickListener(this);

        btnSample = (Button) findViewById(R.id.btn_sample);
        btnSample.setOnClickListener(this);

        ibBack = (ImageButton) findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);

        etStoreName = (EditText) findViewById(R.id.et_store_name);
        // NoSpaceFilter is applied to both inputs. checkData also trims the text before using it.
        etStoreName.setFilters(new InputFilter[]{new NoSpaceFilter()});

        etStoreAddress = (EditText) findViewById(R.id.et_store_address);
        etStoreAddress.setFilters(new InputFilter[]{new NoSpaceFilter()});

        btnSaveStore = (Button) findViewById(R.id.btn_save_store);

        findViewById(R.id.tv_auth_cert).setOnClickListener(this);
        findViewById(R.id.tv_modify_alipay).setOnClickListener(this);
    }

    @Override
    protected void initListener() {
        btnSaveStore.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_sample:
                // The dialog is shown first, and its background and content are replaced
                // afterwards. The empty ColorDrawable is transparent, so only the inflated sample
                // layout is visible. Touching outside does not close it; only the close button
                // inside the layout does.
                AlertDialog dialog = new AlertDialog.Builder(this).create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
                View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_newstore_sample, null);
                ImageButton ibCloseDialog = (ImageButton) inflate.findViewById(R.id.ib_close_dialog);
                ibCloseDialog.setOnClickListener(view1 -> dialog.cancel());
                dialog.setContentView(inflate);
                break;
            case R.id.btn_save_store:
                if (checkData()) {
                    AddStoreWithAlipayRequestBody body;
                    // The address sent is the picker text followed by the street text. For
                    // example, a region "AB" and a street "12 Road" give "AB12 Road", and
                    // getStoreInfo strips that same prefix when editing. The store id is an empty
                    // string for a new store.
                    body = new AddStoreWithAlipayRequestBody(UserUtils.getLoginInfo().getVendorinfo().getId(), mStoreName, tvProvince.getText().toString() + mStoreAddress, outTradeNo, mStore != null ? mStore.getStoreId() + "" : "", provinceCode, cityCode, countyCode);
                    RxRetrofit.getInstance().getService().addStoreWithAlipay(body).compose(new RxRetrofit.CommonTransformer<>()).subscribe(new BaseObserver<CommonResponse<String>>(this) {
                        // The loading dialog is created when the request subscribes. It is closed
                        // in both onNext and onFinish, so it also goes away when the request ends
                        // without a result.
                        Dialog dialog;

                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);
                            dialog = CommonGrayDialog.createLoadingDialog(NewStoreActivity.this,"");
                        }

                        @Override
                        public void onNext(CommonResponse<String> stringCommonResponse) {
                            super.onNext(stringCommonResponse);
                            CommonGrayDialog.closeDialog(dialog);
                            // After a first-time add, the store list is fetched again so that the
                            // saved login info includes the new store before the home screen
                            // opens.
                            if (firstAdd) {
                                ToastUtils.showShort(stringCommonResponse.getMessage());
                                GetStoreListRequestBody requestBody = new GetStoreListRequestBody(UserUtils.getLoginInfo().getVendorinfo().getId(), UserUtils.getLoginInfo().getUserInfo().getUserId());
                                RxRetrofit.getInstance().getService().storeListWithAlipay(requestBody).compose(new RxRetrofit.CommonTransformer<>()).subscribe(new BaseObserver<CommonResponse<List<LoginInfo.StoreInfo>>>(NewStoreActivity.this) {
                                    @Override
                                    public void onNext(CommonResponse<List<LoginInfo.StoreInfo>> listCommonResponse) {
                                        super.onNext(listCommonResponse);
                                        // The fetched list is saved first. Then, if the stored
                                        // login info holds any stores, the first one becomes the
                                        // current store.
                                        UserUtils.saveUserStoreList(listCommonResponse.getData());
                                        if (UserUtils.getLoginInfo().getStoreInfo().size() > 0) {
                                            UserUtils.saveUserAtStore(UserUtils.getLoginInfo().getStoreInfo().get(0));
                                        }
                                        Intent i = new Intent(NewStoreActivity.this, HomeActivity.class);
                                        // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an
                                        // existing HomeActivity. The finish call then closes this
                                        // screen as well.
                                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(i);
                                        finish();
                                    }

                                });
                            } else {
                                ToastUtils.showShort(stringCommonResponse.getMessage());
                                finish();
                            }
                        }

                        @Override
                        protected void onFinish() {
                            super.onFinish();
                            CommonGrayDialog.closeDialog(dialog);
                        }

                    });
                }
                break;
            case R.id.ib_back:
                finish();
                break;
            case R.id.iv_delete_store:
                new AlertDialog.Builder(this)
                        .setMessage("确认删除该门店?")
                        .setPositiveButton("确定", (dialogInterface, which) -> {
                            // The delete body is built as raw JSON holding only the vendor id and
                            // store id, not as a model object like the save request uses.
                            JsonObject jsonObject = new JsonObject();
                            jsonObject.addProperty("vendorId", UserUtils.getLoginInfo().getVendorinfo().getId());
                            jsonObject.addProperty("storeId", storeById.getStoreId());
                            RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
                            RxRetrofit.getInstance().getService().deleteStore(body)
                                    .compose(new RxRetrofit.CommonTransformer<>())
                                    .subscribe(new BaseObserver<CommonResponse<String>>(this) {
                                        // Same loading-dialog handling as the save request: opened
                                        // on subscribe and closed on both result and finish.
                                        Dialog dialog;

                                        @Override
                                        public void onSubscribe(Disposable d) {
                                            super.onSubscribe(d);
                                            dialog = CommonGrayDialog.createLoadingDialog(NewStoreActivity.this,"");
                                        }

                                        @Override
                                        public void onNext(CommonResponse<String> stringCommonResponse) {
                                            super.onNext(stringCommonResponse);
                                            CommonGrayDialog.closeDialog(dialog);
                                            ToastUtils.showShort(stringCommonResponse.getMessage());
                                            finish();
                                        }

                                        @Override
                                        protected void onFinish() {
                                            super.onFinish();
                                            CommonGrayDialog.closeDialog(dialog);
                                        }
                                    });
                        })
                        .setNegativeButton("取消", (dialogInterface, which) -> {

                        }).create().show();
                break;
            case R.id.tv_auth_cert:
                Intent intent = new Intent(this, CommonWebViewActivity.class);
                intent.putExtra("type", CommonWebViewActivity.TYPE_AUTHORIZATION);
                // The authorization page gets the vendor name and legal person name from login
                // info, plus the current Alipay account and name as query parameters. These may
                // have been updated by onActivityResult.
                intent.putExtra("url", "https://pda.example/apppayment/#/authorization?vendorName=" + UserUtils.getLoginInfo().getVendorinfo().getVendorName() + "&legalPersonName=" + UserUtils.getLoginInfo().getVendorinfo().getLegalPersonName() + "&alipayAccount=" + alipayAccount + "&alipayAuthenticator=" + alipayName);
                startActivity(intent);
                break;
            case R.id.tv_modify_alipay:
                // The result comes back through onActivityResult under
                // REQUEST_MODIFY_SOTRE_ALIPAY.
                startActivityForResult(new Intent(this, ModifyStoreAlipayActivity.class), REQUEST_MODIFY_SOTRE_ALIPAY);
                break;
            case R.id.tv_province:
                // The picker needs loaded region lists, so when they are empty the user is asked
                // to pull down to refresh instead. The keyboard is hidden before the picker opens
                // so it does not cover it.
                if (provinceList.size() == 0) {
                    ToastUtils.showShort("无省市数据,请下拉以刷新数据");
                } else {
                    hideKeyboard(tvProvince);
                    setCitySelectorDialog();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three values are replaced only on RESULT_OK with non-null data. A cancelled or empty
        // result keeps the earlier account, name and trade number.
        if (requestCode == REQUEST_MODIFY_SOTRE_ALIPAY && resultCode == RESULT_OK && data != null) {
            alipayAccount = data.getStringExtra("alipayAccount");
            alipayName = data.getStringExtra("alipayName");
            outTradeNo = data.getStringExtra("outTradeNo");
        }
    }

    /**
     * Builds and opens the region picker over the three parallel lists. On confirm, the chosen
     * indices select the matching entries; for example, picks 2, 0, 1 read provinceList[2],
     * cityList[2][0] and countyList[2][0][1]. Those entries set the codes, names, stored indices
     * and display text.
     */
    private void setCitySelectorDialog() {
        OptionsPickerView pickerView = new OptionsPickerBuilder(this, (options1, option2, option3, v) -> {
            provinceCode = provinceList.get(options1).getProvinceCode();
            cityCode = cityList.get(options1).get(option2).getCityCode();
            countyCode = countyList.get(options1).get(option2).get(option3).getCountyCode();
            this.option1 = options1;
            this.option2 = option2;
            this.option3 = option3;
            provinceName = provinceList.get(options1).getProvinceName();
            cityName = cityList.get(options1).get(option2).getCityName();
            countyName = countyList.get(options1).get(option2).get(option3).getCountyName();
            // The display text is the three names joined with no separator. checkData and the save
            // request read this same text.
            tvProvince.setText(provinceList.get(options1).getProvinceName() + cityList.get(options1).get(option2).getCityName() + countyList.get(options1).get(option2).get(option3).getCountyName());
        })
                .setDividerColor(Color.BLACK)
                .setCancelColor(Color.BLACK)
                .setSubmitColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .setSelectOptions(option1, option2,option3)
                .build();
        // setPicker receives the three lists together, so each nested level must line up with the
        // index of its parent.
        pickerView.setPicker(provinceList, cityList, countyList);
        pickerView.show();
    }

    /**
     * Fetches the nested province → city → county data and flattens it into the parallel lists the
     * picker needs. Where a level is empty, a blank City("", "") or County("", "") is added so
     * every index has at least one entry. The refresh spinner runs from subscribe to finish.
     */
    public void getProvinceData() {
        RxRetrofit.getInstance().getService().getProvince().compose(new RxRetrofit.CommonTransformer<>()).subscribe(new BaseObserver<CommonResponse<List<Province>>>(this) {

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                srlProvince.setRefreshing(true);
            }

            @Override
            public void onNext(CommonResponse<List<Province>> listCommonResponse) {
                super.onNext(listCommonResponse);
                List<Province> data = listCommonResponse.getData();
                // provinceList is cleared and refilled with the response. The same list object is
                // kept because the picker reads it.
                provinceList.clear();
                provinceList.addAll(data);
                for (int i = 0; i < provinceList.size(); i++) {
                    List<City> childCities = new ArrayList<>();
                    List<List<County>> options3 = new ArrayList<>();
                    for (int j = 0; j < provinceList.get(i).getCityList().size(); j++) {
                        List<County> countList = new ArrayList<>();
                        if (provinceList.get(i).getCityList().size() == 0) {
                            childCities.add(new City("", ""));
                        } else {
                            childCities.add(provinceList.get(i).getCityList().get(j));
                        }
                        // A city with no counties gets a single blank county, so its county list
                        // is never empty.
                        if (provinceList.get(i).getCityList().size() > 0 && provinceList.get(i).getCityList().get(j).getCountList().size() > 0) {
                            countList.addAll(provinceList.get(i).getCityList().get(j).getCountList());
                        } else {
                            countList.add(new County("", ""));
                        }
                        options3.add(countList);
                    }
                    // A province with no cities gets one blank city, plus one county list that
                    // holds a single blank county. This keeps cityList and countyList the same
                    // length as provinceList.
                    if (provinceList.get(i).getCityList().size() == 0) {
                        childCities.add(new City("", ""));
                        List<County> countyList = new ArrayList<>();
                        countyList.add(new County("", ""));
                        options3.add(countyList);
                    }
                    cityList.add(childCities);
                    countyList.add(options3);
                }
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                // Runs when the request ends, so the spinner stops after both success and failure.
                srlProvince.setRefreshing(false);
            }
        });
    }

    @Override
    protected void initDates() {
        super.initDates();
        // A missing firstAdd extra means false, so a normal save just finishes the screen.
        firstAdd = getIntent().getBooleanExtra("firstAdd", false);
        storeById = getIntent().getParcelableExtra("storeById");
        if (storeById != null) {
            getStoreInfo(storeById);
            // The delete icon is hidden when the edited store has the same id as the user's
            // current store, so the store in use cannot be deleted here.
            if (storeById.getStoreId() == UserUtils.getLoginInfo().getUserAtStore().getStoreId()) {
                ivDeleteStore.setVisibility(View.GONE);
            } else {
                ivDeleteStore.setVisibility(View.VISIBLE);
            }
            tvTitle.setText("修改店铺");
        } else {
            // For a new store, the Alipay account and name are read again from login info.
            alipayAccount = UserUtils.getLoginInfo().getVendorinfo().getAlipayAccount();
            alipayName = UserUtils.getLoginInfo().getVendorinfo().getAlipayName();
            ivDeleteStore.setVisibility(View.GONE);
            tvTitle.setText("新增店铺");
        }
        // Region data is requested in both modes. In edit mode, the picker's stored indices stay
        // at 0 until the user picks a region.
        getProvinceData();
    }

    /**
     * Prefills the form from the passed store and keeps it in mStore so that saving sends its id.
     */
    private void getStoreInfo(StoreById storeById) {
        this.mStore = storeById;
        etStoreName.setText(storeById.getStoreName());
        tvProvince.setText(storeById.getProvinceName() + storeById.getCityName() + storeById.getCountyName());
        // If the stored address begins with the joined region names, that prefix is removed. For
        // example, "AB12 Road" with region "AB" shows "12 Road", which matches how the save
        // request builds the address.
        if (storeById.getStoreAddress().startsWith(storeById.getProvinceName() + storeById.getCityName() + storeById.getCountyName())) {
            etStoreAddress.setText(storeById.getStoreAddress().replace(storeById.getProvinceName() + storeById.getCityName() + storeById.getCountyName(), ""));
        } else {
            etStoreAddress.setText(storeById.getStoreAddress());
        }
        // The codes are copied here so that saving without reopening the picker keeps the store's
        // existing region.
        provinceCode = storeById.getProvinceCode();
        cityCode = storeById.getCityCode();
        countyCode = storeById.getCountyCode();
    }

    /**
     * Trims both inputs into mStoreName and mStoreAddress, which the save request uses. It returns
     * false and shows a toast when the name, the street address or the region text is empty.
     */
    private boolean checkData() {
        mStoreName = etStoreName.getText().toString().trim();
        mStoreAddress = etStoreAddress.getText().toString().trim();
        if (mStoreAddress.isEmpty() || mStoreName.isEmpty() || tvProvince.getText().toString().trim().isEmpty()) {
            ToastUtils.showShort("请填写完整信息");
            return false;
        } else {
            return true;
        }
    }

}
