/*
 * Collects the first page of a merchant registration (name, alias, licence code, category code,
 * province/city/county, address, service phone and a storefront photo), checks that each part is
 * filled, and passes it all as Intent extras to RegisterNextStepActivity. On start it loads the
 * province tree from the server into three index-aligned lists that feed a cascading picker. When
 * the "firstRegister" extra is "0", it also fetches an existing registration by phone and
 * pre-fills the form from it. The photo comes from the gallery or the camera through
 * onActivityResult, where it is compressed and uploaded, and the returned fileId is kept for the
 * next step. The activity is registered on EventBus between onCreate and onDestroy and closes
 * itself when a "finishRegister" event arrives.
 */
package com.example.am.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.example.am.BuildConfig;
import com.example.am.R;
import com.example.am.base.BaseActivity;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.RxRetrofit;
import com.example.am.constant.AppConfig;
import com.example.am.model.City;
import com.example.am.model.CommonResponse;
import com.example.am.model.County;
import com.example.am.model.Event;
import com.example.am.model.FileInfo;
import com.example.am.model.Province;
import com.example.am.model.VendorResult;
import com.example.am.model.ZftRegisterQueryRequest;
import com.example.am.util.DensityUtils;
import com.example.am.util.FileUtils;
import com.example.am.util.GlideApp;
import com.example.am.util.ImageTool;
import com.example.am.util.NoSpaceFilter;
import com.example.am.util.ToastUtils;
import com.example.am.view.ActionSheetDialog;
import com.example.am.view.CommonGrayDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RegisterActivity extends BaseActivity implements View.OnFocusChangeListener {
    private SwipeRefreshLayout srlRefresh;
    private ImageButton ibBack;
    private RadioGroup rgAccountType;
    private EditText etVendorName, etAddress, etServicePhone, etCreditCode, etVendorAlias;
    private Button btnNext;
    private RadioButton rbAccountTypePersonal, rbAccountTypeOrganization;
    private ImageView ivUploadFile;
    private TextView tvVendorCode;
    /**
     * Holds the camera output path between launching the camera and reading its result. It is
     * written to the saved instance state so the path survives recreation of the activity while
     * the camera app is in front.
     */
    private String photoPath = "temp_photo.png";
    /**
     * Vendor type code sent as the "vendorType" extra: "1" for the personal radio button and "2"
     * for the organization one. It changes only through rgAccountType's checked-change listener
     * and starts as "1".
     */
    private String mTypeStr = "1";
    private String mAlipayName;
    private String mAlipayAccount;
    private String mLegalPersonName;
    private String mLegalPersonPhone;
    private String mBusinessesName;
    private String mCreditCodeStr;
    private String mAddressStr;
    private String mEmailStr;
    private String mProvinceStr;
    private String mOutTradeNo = "";
    private String mChannelCode;
    /**
     * The three request codes let onActivityResult tell a category-code pick, a gallery pick and a
     * camera capture apart.
     */
    private static final int REQUEST_VENDOR_CODE = 161;
    private static final int TAKE_FOLDER = 177;
    private static final int TAKE_PICTURE = 193;
    /**
     * Names and codes of the chosen region. They stay empty until the picker callback or
     * updateText fills them, and they are forwarded unchanged as extras by the next button.
     */
    private String provinceName = "";
    private String provinceCode = "";
    private String cityName = "";
    private String cityCode = "";
    private String countyName = "";
    private String countyCode = "";
    private TextView tvProvince;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            }
        }
    };
    /**
     * These three lists stay index-aligned: cityList.get(i) holds the cities of
     * provinceList.get(i), and countyList.get(i).get(j) holds the counties of that city. The
     * picker and its callback index all three with the same positions.
     */
    private List<Province> provinceList = new ArrayList<Province>();
    private List<List<City>> cityList = new ArrayList<List<City>>();
    private List<List<List<County>>> countyList = new ArrayList<>();
    ProgressDialog dialog;

    @Override
    protected void initTopBar() {
        unableNav();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_register);

    }

    /**
     * The yyyyMMddHHmmss pattern gives a 14-digit local-time string with second precision, which
     * requestCameraPermission uses as the photo file name.
     */
    public static String getTimes() {
        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        return sdf.format(d);
    }

    /**
     * Fetches the province tree and flattens it into the three picker lists. The refresh spinner
     * turns on when the request subscribes and off in onFinish, so it also stops when the request
     * fails.
     */
    public void getProvinceData() {
        RxRetrofit.getInstance().getService().
                getProvince().
                compose(new RxRetrofit.CommonTransformer<>()).
                subscribe(new BaseObserver<CommonResponse<List<Province>>>(this) {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        srlRefresh.setRefreshing(true);

                    }

                    @Override
                    public void onNext(CommonResponse<List<Province>> listCommonResponse) {
                        super.onNext(listCommonResponse);
                        List<Province> list = listCommonResponse.getData();
                        // provinceList is cleared first so that a reload through pull-to-refresh
                        // replaces the provinces instead of appending to them.
                        provinceList.clear();
                        provinceList.addAll(list);
                        // For each province, builds one row of cities and one matching row of
                        // county lists, then appends both rows at the same index as the province.
                        for (int i = 0; i < provinceList.size(); i++) {// 遍历省
                            List<City> cityList1 = new ArrayList<City>();// 该省的城市列表
                            List<List<County>> countyList1 = new ArrayList<>();
                            for (int j = 0; j < provinceList.get(i).getCityList()
                                    .size(); j++) {// 遍历省下面的所有市
                                List<County> countyList2 = new ArrayList<>(); // 该市的所有地区列表

                                if (provinceList.get(i).getCityList().size() == 0) {
                                    cityList1.add(new City("", ""));
                                } else {
                                    cityList1.add(provinceList.get(i).getCityList().get(j));// 市的名称保存到集合

                                }


                                // 该省的某个市有多少个区,添至地区集合
                                if (provinceList.get(i).getCityList().size() > 0
                                        && provinceList.get(i).getCityList().get(j).getCountList().size() > 0) {
                                    countyList2.addAll(provinceList.get(i).getCityList().get(j).getCountList());
                                } else {
                                    countyList2.add(new County("", ""));
                                }

                                // 市的下拉项---地区
                                countyList1.add(countyList2);
                            }
                            // A province with no cities gets one blank city with one blank county.
                            // For example, a province with 0 cities ends up with cityList1 =
                            // [City("","")] and countyList1 = [[County("","")]], which keeps the
                            // indices the picker uses valid.
                            if (provinceList.get(i).getCityList().size() == 0) {
                                cityList1.add(new City("", ""));
                                List<County> countyList2 = new ArrayList<>();
                                countyList2.add(new County("", ""));
                                countyList1.add(countyList2);
                            }

                            // 市
                            cityList.add(cityList1);
                            // 地区
                            countyList.add(countyList1);
                        }

                    }

                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        srlRefresh.setRefreshing(false);
                    }
                });

    }

    @Override
    protected void initDates() {
        super.initDates();
        // If the extra is absent, getStringExtra returns null. "0".equals(null) is false, so a
        // missing extra is handled the same as a new registration.
        firstRegister = getIntent().getStringExtra("firstRegister");
        if ("0".equals(firstRegister)) {
            ZftRegisterQueryRequest req = new ZftRegisterQueryRequest(getIntent().getStringExtra("phone"));
            RxRetrofit.getInstance().getService().
                    zftQueryRegister(req).
                    compose(new RxRetrofit.CommonTransformer<>()).
                    subscribe(new BaseObserver<CommonResponse<VendorResult>>(this) {
                        @Override
                        public void onNext(CommonResponse<VendorResult> stringCommonResponse) {
                            super.onNext(stringCommonResponse);
                            // When the response has no data, vendorResult keeps its default empty
                            // instance and the form stays blank.
                            if (stringCommonResponse.getData() != null) {
                                // The stored result is read again in onClick to add the
                                // legal-person, Alipay, vendor id and channel extras for a repeat
                                // registration.
                                vendorResult = stringCommonResponse.getData();
                                updateText(stringCommonResponse.getData());
                            }
                        }
                    });
        }
        getProvinceData();


    }

    /**
     * Copies a stored registration into both the visible fields and the hidden state that
     * checkForm checks (vendorCode, fileId and the region codes), so a returning user can press
     * next without entering them again. mTypeStr is not set here and only follows the radio
     * group's listener.
     */
    private void updateText(VendorResult vendorResult) {
        VendorResult.VendorInfoBean vendorInfoBean = vendorResult.getVendorInfo();
        etVendorName.setText(vendorInfoBean.getVendorName());
        etVendorAlias.setText(vendorInfoBean.getAliasName());
        // Vendor type 1 checks the personal button and 2 checks the organization button. Any other
        // value leaves the current selection unchanged.
        if (vendorInfoBean.getVendorType() == 1) {
            rbAccountTypePersonal.setChecked(true);
        } else if (vendorInfoBean.getVendorType() == 2) {
            rbAccountTypeOrganization.setChecked(true);
        }
        etCreditCode.setText(vendorInfoBean.getLicenceCode());
        tvVendorCode.setText(getString(R.string.alipay_account_and_name, vendorInfoBean.getMccName(), vendorInfoBean.getMcc()));

        // The three names are joined with no separator, which is the same format the picker
        // callback writes into tvProvince.
        tvProvince.setText(vendorInfoBean.getProvinceName() + vendorInfoBean.getCityName() + vendorInfoBean.getCountyName());
        etAddress.setText(vendorInfoBean.getAddress());
        etServicePhone.setText(vendorInfoBean.getServicePhone());
        // Only the first file in the list is shown. Memory and disk caching are skipped so the
        // image is always loaded fresh from its URL.
        if (vendorResult.getFilelist().size() > 0) {
            GlideApp.with(this).load(vendorResult.getFilelist().get(0).getShowUrl()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(this, 4))))
                    .error(R.drawable.icon_store_sign_placeholder)
                    .into(ivUploadFile);
            // Taking over the stored fileId means the photo check in checkForm passes without a
            // new upload.
            fileId = vendorResult.getFilelist().get(0).getFileId();
        }
        vendorCode = vendorInfoBean.getMcc();
        provinceName = vendorInfoBean.getProvinceName();
        cityName = vendorInfoBean.getCityName();
        countyName = vendorInfoBean.getCountyName();
        provinceCode = vendorInfoBean.getProvinceCode();
        cityCode = vendorInfoBean.getCityCode();
        countyCode = vendorInfoBean.getCountyCode();

    }

    @Override
    protected void initListener() {


        tvProvince.setOnClickListener(this);
        btnNext.setOnClickListener(this);

    }


    /**
     * The EventBus registration made here is matched by the unregister call in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);

    }

    /**
     * Only an Event whose message equals "finishRegister" closes this screen. Any other event is
     * ignored.
     */
    @Subscribe
    public void handleEvent(Event event) {
        if (TextUtils.equals("finishRegister", event.getMsg())) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initView() {
        etServicePhone = findViewById(R.id.et_service_phone);
        etVendorAlias = findViewById(R.id.et_vendor_alias);
        etVendorAlias.setFilters(new InputFilter[]{new NoSpaceFilter()});
        ivUploadFile = findViewById(R.id.iv_upload_file);
        ivUploadFile.setOnClickListener(this);
        tvVendorCode = findViewById(R.id.tv_vendor_code);
        tvVendorCode.setOnClickListener(this);
        rbAccountTypePersonal = findViewById(R.id.rb_account_type_personal);
        rbAccountTypeOrganization = findViewById(R.id.rb_account_type_organization);
        srlRefresh = findViewById(R.id.srl_refresh);
        srlRefresh.setColorSchemeResources(R.color.color_button_primary_default);
        // Pull-to-refresh reloads the provinces only while none have been loaded. Otherwise it
        // stops the spinner at once, because the data is already there.
        srlRefresh.setOnRefreshListener(() -> {
            if (provinceList.size() == 0) {
                getProvinceData();
            } else {
                srlRefresh.setRefreshing(false);
            }
        });
        rgAccountType = findViewById(R.id.rg_account_type);
        // Maps the checked radio id to the vendor type code. An id that matches neither button
        // leaves mTypeStr unchanged.
        rgAccountType.setOnCheckedChangeListener((radioGroup, i) -> {
            if (i == R.id.rb_account_type_personal) {
                mTypeStr = "1";
            } else if (i == R.id.rb_account_type_organization) {
                mTypeStr = "2";
            }
        });
        ibBack = findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);
        etAddress = findViewById(R.id.et_address);
        etAddress.setFilters(new InputFilter[]{new NoSpaceFilter()});
        etCreditCode = findViewById(R.id.et_credit_code);
        etCreditCode.setFilters(new InputFilter[]{new NoSpaceFilter()});
        etVendorName = findViewById(R.id.et_vendor_name);
        etVendorName.setFilters(new InputFilter[]{new NoSpaceFilter()});
        btnNext = findViewById(R.id.btn_next);
        btnNext.setOnClickListener(this);
        tvProvince = findViewById(R.id.et_province);

    }

    /**
     * firstRegister defaults to "1" and becomes "0" only from the launching Intent. fileId and
     * vendorCode are filled by upload or pre-fill and by the category-code result, and are checked
     * in checkForm.
     */
    private String firstRegister = "1";
    private String fileId = "";
    private String vendorCode = "";
    private VendorResult vendorResult = new VendorResult();

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_next:
                // The extras are built only after every required field passes. The region names
                // are sent next to the codes so the next screen has both.
                if (checkForm()) {
                    Intent intent = new Intent(this, RegisterNextStepActivity.class);
                    intent.putExtra("vendorType", mTypeStr);
                    intent.putExtra("vendorName", etVendorName.getText().toString());
                    intent.putExtra("vendorAlias", etVendorAlias.getText().toString());
                    intent.putExtra("creditCode", etCreditCode.getText().toString());
                    intent.putExtra("vendorCode", vendorCode);
                    intent.putExtra("provinceCode", provinceCode);
                    intent.putExtra("cityCode", cityCode);
                    intent.putExtra("countyCode", countyCode);
                    intent.putExtra("address", etAddress.getText().toString());
                    intent.putExtra("servicePhone", etServicePhone.getText().toString());
                    intent.putExtra("fileId", fileId);

                    intent.putExtra("provinceName", provinceName);
                    intent.putExtra("cityName", cityName);
                    intent.putExtra("countyName", countyName);

                    // A repeat registration adds the identity and Alipay details from the fetched
                    // record. The numeric id is turned into a String by concatenating it with "".
                    if ("0".equals(firstRegister)) {
                        VendorResult.VendorInfoBean vendorInfoBean = vendorResult.getVendorInfo();
                        intent.putExtra("legalPersonName", vendorInfoBean.getLegalPersonName());
                        intent.putExtra("legalPersonPhone", vendorInfoBean.getLegalPersonPhone());
                        intent.putExtra("legalPersonIdcard", vendorInfoBean.getLegalCertNo());
                        intent.putExtra("alipayName", vendorInfoBean.getAlipayName());
                        intent.putExtra("alipayAccount", vendorInfoBean.getAlipayAccount());
                        intent.putExtra("vendorId", vendorInfoBean.getId() + "");
                        intent.putExtra("channelCode", vendorInfoBean.getChannelCode());

                    }

                    startActivity(intent);
                }
                break;
            case R.id.et_province:
                // The picker cannot open without province data, so the toast tells the user to
                // pull down to refresh instead.
                if (provinceList.size() == 0) {
                    ToastUtils.showShort("无省市数据,请下拉以刷新数据");
                    return;
                }
                // The keyboard is hidden before the picker opens.
                hideKeyboard(tvProvince);
                setCitySelectorDialog();
                break;
            case R.id.ib_back:
                finish();
                break;
            case R.id.iv_upload_file:
                // Offers two photo sources. The gallery item requests storage permission and the
                // camera item goes through requestCameraPermission. Both end in onActivityResult.
                new ActionSheetDialog(this).builder().setCanceledOnTouchOutside(true).setTitle("请选择上传方式").setCanceledOnTouchOutside(false)
                        .addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue, which -> {
                            RxPermissions rxPermissions = new RxPermissions(RegisterActivity.this);
                            // requestEach emits one result per permission. If granted, the gallery
                            // opens for images with TAKE_FOLDER. If denied but a rationale can
                            // still be shown, a dialog asks the user to allow it. If the
                            // permission is blocked for good, a dialog asks the user to enable it
                            // and try again.
                            rxPermissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE
                            ).subscribe(permission -> {
                                if (permission.granted) {
                                    Intent attachmentIntent = new Intent(Intent.ACTION_PICK);
                                    attachmentIntent.setType("image/*");
                                    startActivityForResult(attachmentIntent, TAKE_FOLDER);
                                } else if (permission.shouldShowRequestPermissionRationale) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(RegisterActivity.this);
                                    AlertDialog dialog = builder.setTitle("需要读写手机存储权限,请点击允许授予权限").
                                            setCancelable(false).
                                            setPositiveButton("确定", (dialog1, which1) -> {
                                            }).create();
                                    dialog.show();
                                } else {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(RegisterActivity.this);
                                    AlertDialog dialog = builder.setTitle("需要读写手机存储权限,请开启权限后重试").
                                            setCancelable(false).
                                            setPositiveButton("确定", (dialog12, which12) -> {
                                            }).create();
                                    dialog.show();
                                }
                            });
                        }).addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, which -> {
                    requestCameraPermission();
                })
                        .show();

                break;
            case R.id.tv_vendor_code:
                // The category code chosen in VendorCodeActivity comes back in onActivityResult
                // under REQUEST_VENDOR_CODE.
                Intent intent = new Intent(this, VendorCodeActivity.class);
                startActivityForResult(intent, REQUEST_VENDOR_CODE);
                break;
        }
    }

    /**
     * Checks the required parts in a fixed order and stops at the first empty one, with a toast
     * naming it. vendorCode and fileId are checked as fields rather than views because they are
     * set by activity results and the upload. The region is checked through tvProvince's text.
     */
    private boolean checkForm() {
        if (TextUtils.isEmpty(etVendorName.getText().toString())) {
            ToastUtils.showShort("请输入商户名称");
            return false;

        }
        if (TextUtils.isEmpty(etVendorAlias.getText().toString())) {
            ToastUtils.showShort("请输入商户别名");
            return false;

        }
        if (TextUtils.isEmpty(etCreditCode.getText().toString())) {
            ToastUtils.showShort("请输入营业执照号");
            return false;

        }
        if (TextUtils.isEmpty(vendorCode)) {
            ToastUtils.showShort("请输入商户类别码");
            return false;

        }
        if (TextUtils.isEmpty(tvProvince.getText().toString())) {
            ToastUtils.showShort("请选择省市区");
            return false;

        }
        if (TextUtils.isEmpty(etAddress.getText().toString())) {
            ToastUtils.showShort("请输入详细地址");
            return false;

        }
        if (TextUtils.isEmpty(etServicePhone.getText().toString())) {
            ToastUtils.showShort("请输入客服电话");
            return false;

        }
        if (TextUtils.isEmpty(fileId)) {
            ToastUtils.showShort("请上传门头照片");
            return false;
        }

        return true;
    }

    @SuppressLint("CheckResult")
    private void requestCameraPermission() {
        // Launches the camera only after the CAMERA permission is granted and external storage is
        // present. The output file is named by getTimes with a .jpg suffix under AppConfig's image
        // cache path.
        RxPermissions rxPermissions = new RxPermissions(RegisterActivity.this);
        rxPermissions.requestEach(Manifest.permission.CAMERA).subscribe(permission -> {
            if (permission.granted) {
                String photoName = getTimes();
                if (FileUtils.existSDCard()) {
                    File file = new File(
                            AppConfig.YINTU_EXTERNAL_CACHE_PATH_IMG,
                            photoName + ".jpg");
                    // The parent directories are created so that the camera app can write the
                    // file.
                    if (!file.exists()) {
                        file.getParentFile().mkdirs();
                    }
                    // photoPath keeps the output path across the camera round trip because
                    // onActivityResult reads the photo from it.
                    photoPath = file.getAbsolutePath();
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Below API 23 the camera gets a plain file Uri. From 23 on, it gets a content
                    // Uri from FileProvider under BuildConfig.FILE_PROVIDER_AUTHORITY, with read
                    // permission granted to the receiving app.
                    if (Build.VERSION.SDK_INT < 23) {
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(new File(photoPath)));
                    } else {
                        Uri mImageUri2 = FileProvider.getUriForFile(RegisterActivity.this, BuildConfig.FILE_PROVIDER_AUTHORITY, new File(photoPath));
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri2);
                        cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    }
                    startActivityForResult(cameraIntent, TAKE_PICTURE);
                } else {
                    // Without external storage no file is created and the camera is not launched.
                    ToastUtils.showShort("未检测到存储卡");
                }
            } else if (permission.shouldShowRequestPermissionRationale) {
                AlertDialog.Builder builder = new AlertDialog.Builder(RegisterActivity.this);
                AlertDialog dialog = builder.setTitle("拍照上传需要相机权限,请点击允许授予权限").
                        setPositiveButton("确定", (dialog1, which) -> {
                        }).create();
                dialog.show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(RegisterActivity.this);
                AlertDialog dialog = builder.setTitle("拍照上传需要相机权限,请开启权限后重试").
                        setPositiveButton("确定", (dialog1, which) -> {
                        }).create();
                dialog.show();
            }
        });

    }

    /**
     * Opens a three-column picker over the aligned lists. The callback receives the selected index
     * of each column.
     */
    private void setCitySelectorDialog() {
        // 条件选择器
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, (options1, option2, options3, v) -> {
            // 返回的分别是三个级别的选中位置
            String tx = provinceList.get(options1).getProvinceName()
                    + cityList.get(options1).get(option2).getCityName()
                    + countyList.get(options1).get(option2).get(options3).getCountyName();
            tvProvince.setText(tx);
            provinceName = provinceList.get(options1).getProvinceName();
            provinceCode = provinceList.get(options1).getProvinceCode();
            cityName = cityList.get(options1).get(option2).getCityName();
            cityCode = cityList.get(options1).get(option2).getCityCode();
            countyName = countyList.get(options1).get(option2).get(options3).getCountyName();
            countyCode = countyList.get(options1).get(option2).get(options3).getCountyCode();

        })

                .setDividerColor(Color.BLACK)
                .setCancelColor(Color.BLACK)
                .setSubmitColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build();
        // The three lists are passed to the picker in the same nested shape that getProvinceData
        // built.
        pvOptions.setPicker(provinceList, cityList, countyList);
        pvOptions.show();
    }

    /**
     * PayTask.payV2 blocks until the payment flow returns, so it runs on a new thread. Its result
     * map is posted to mHandler, which handles it on the main thread.
     */
    public void payV2(final String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(RegisterActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        view.getId();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photoPath", photoPath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        photoPath = savedInstanceState.getString("photoPath");
    }

    /**
     * Canceled or failed results return early. A category-code result updates the label and
     * vendorCode and then returns before any upload. Gallery and camera results give a local path
     * that is compressed, saved and uploaded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String tempPath = "";
        String fileName = "";
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_VENDOR_CODE) {
            if (data != null) {

                // The label is formatted from the returned type name and code. vendorCode stores
                // only the code, and that value is sent on.
                tvVendorCode.setText(getString(R.string.alipay_account_and_name, data.getStringExtra("INTENT_VENDOR_TYPE"), data.getStringExtra("INTENT_VENDOR_CODE")));
                vendorCode = data.getStringExtra("INTENT_VENDOR_CODE");
            }

            return;
        } else if (requestCode == TAKE_FOLDER) {
            if (data == null) {
                return;
            }
            Uri uri = data.getData();
            // The gallery result is a content Uri, which ImageTool turns into a file path for
            // compression.
            tempPath = ImageTool.getImageAbsolutePath(this, uri);
        } else if (requestCode == TAKE_PICTURE) {
            // The camera puts no data in the result Intent, so the path chosen before launch in
            // requestCameraPermission is read back from photoPath.
            tempPath = photoPath;
        }

        // Both photo sources are compressed with a limit argument of 500 and saved under the same
        // fixed name, so each upload overwrites the previous compressed copy.
        fileName = "registerPhoto.jpg";
        android.graphics.Bitmap compressedBitmap = FileUtils.compressImage(this, tempPath, 500);
        tempPath = FileUtils.saveCompressedImage(compressedBitmap, fileName);

        File tempFile = new File(tempPath);

        // The file is sent as a multipart form part named "file" with media type image/jpg.
        RxRetrofit.getInstance().getService().
                zftUploadFile(
                        MultipartBody.Part.createFormData(
                                "file",
                                tempFile.getName(), RequestBody.create(MediaType.parse("image/jpg"), tempFile))).
                compose(new RxRetrofit.CommonTransformer<>()).
                subscribe(new BaseObserver<CommonResponse<FileInfo>>(this) {
                    // A loading dialog is created for each upload when it subscribes. It is closed
                    // in onNext and again in onFinish, so it also closes when the upload fails.
                    Dialog dialog;

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        dialog = CommonGrayDialog.createLoadingDialog(RegisterActivity.this, "");
                    }

                    @Override
                    public void onNext(CommonResponse<FileInfo> fileCommonResponse) {
                        super.onNext(fileCommonResponse);
                        CommonGrayDialog.closeDialog(dialog);
                        // The returned fileId replaces any earlier one, including a pre-filled id.
                        // Caching is skipped because every upload reuses the same local file name,
                        // and a cached entry would show the previous photo.
                        fileId = fileCommonResponse.getData().getFileId();
                        GlideApp.with(RegisterActivity.this).load(tempFile).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(RegisterActivity.this, 4))))
                                .error(R.drawable.icon_store_sign_placeholder)
                                .into(ivUploadFile);


                    }

                    @Override
                    protected void onFinish() {
                        super.onFinish();

                        CommonGrayDialog.closeDialog(dialog);
                    }
                });
    }
}
