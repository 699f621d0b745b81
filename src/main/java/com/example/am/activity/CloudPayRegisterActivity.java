/*
 * Collects a merchant's registration details and six document photos, checks them and hands a
 * CloudPayRegisterRequest to CloudPayRegisterNextActivity. Data from an earlier registration
 * arrives through the intent, fills the request and the static cloudFile map, and is shown in the
 * form. A region tree is fetched and flattened into three parallel lists for a three-level picker.
 * Tapping a photo slot records the slot's view, upload file name and index in fields, opens the
 * album or camera, and onActivityResult compresses, uploads and records the image by index; those
 * fields are saved across recreation because the result can arrive in a new instance.
 */
package com.example.am.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.example.am.BuildConfig;
import com.example.am.R;
import com.example.am.base.MyBaseActivity;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.RxRetrofit;
import com.example.am.constant.AppConfig;
import com.example.am.model.City;
import com.example.am.model.CloudPayFile;
import com.example.am.model.CloudPayRegisterRequest;
import com.example.am.model.CommonResponse;
import com.example.am.model.County;
import com.example.am.model.Event;
import com.example.am.model.Province;
import com.example.am.model.QueryCloudPayResponse;
import com.example.am.model.UploadCloudPayResponse;
import com.example.am.util.DateUtils;
import com.example.am.util.DensityUtils;
import com.example.am.util.FileUtils;
import com.example.am.util.GlideApp;
import com.example.am.util.ImageTool;
import com.example.am.util.ToastUtils;
import com.example.am.util.UIUtil;
import com.example.am.util.UserUtils;
import com.example.am.view.ActionSheetDialog;
import com.example.am.view.CommonGrayDialog;
import com.google.gson.JsonObject;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CloudPayRegisterActivity extends MyBaseActivity {

    private ImageView ivBack;
    private ImageView ivHelp;
    private SwipeRefreshLayout srlRefresh;

    private View dividerUploadTaxNumber;
    private View dividerUploadOrgCode;

    private LinearLayout llUploadTaxNumber;
    private LinearLayout llUploadOrgCode;

    private EditText etVendorName;
    private EditText etVendorAlias;
    private EditText etVendorEmail;
    private TextView tvVendorCode;
    private EditText etBusinessDomain;
    private EditText etLicenseNumber;
    private TextView tvBusinessLicenseStartDate;
    private TextView tvBusinessLicenseEndDate;
    private TextView tvRegion;
    private EditText etaddress;

    private ImageView ivBusinessLicense;
    private ImageView ivTaxCertificate;
    private ImageView ivOrgCode;
    private ImageView ivStore;
    private ImageView ivStoreExit;
    private ImageView ivStoreInside;

    private TextView tvReuploadBusinessLicense;
    private TextView tvReuploadTaxCertificate;
    private TextView tvReuploadOrgCode;
    private TextView tvReuploadStore;
    private TextView tvReuploadStoreExit;
    private TextView tvReuploadStoreInside;

    private TextView tvNextStep;

    /**
     * Request codes for the three screens started for a result; onActivityResult branches on them
     * to tell a vendor-code choice from an album pick or a camera capture.
     */
    private static final int REQUEST_SELECT_VENDOR_CODE = 0xA1;
    private static final int REQUEST_TAKE_PHOTO = 0xf4;
    private static final int REQUEST_GET_PHOTO_FROM_ALBUM = 0xf3;

    /**
     * Map from photo index (1 licence, 3 tax certificate, 4 organisation code, 8 store front, 9
     * entrance, 10 inside) to its uploaded record. It is public and static, so one map is shared
     * by all instances of this class; the next-step checks only test which keys are present.
     */
    public static HashMap<Integer, CloudPayFile> cloudFile = new HashMap<>(); //存放云闪付注册需要上传的图片

    /**
     * fileName and fileIndex name the pending upload: showUploadDialog sets them before the album
     * or camera opens, and onActivityResult sends them to the server and uses the index as the
     * cloudFile key.
     */
    private String fileName;
    private int fileIndex;
    private ImageView currentImageView;
    /**
     * Replaced by an absolute path in the app's image cache directory when the camera is launched,
     * and saved in onSaveInstanceState so the capture can still be found after recreation.
     */
    private String photoPath = "temp_photo.png";

    @Override
    protected int getContentView() {
        return R.layout.activity_cloud_pay_register;
    }

    /**
     * Accumulates the whole registration: seeded from the intent, given region codes by the
     * picker, given the trade code by the vendor-code result, and given the remaining text fields
     * when next step is tapped.
     */
    private CloudPayRegisterRequest request = new CloudPayRegisterRequest();

    /**
     * all list data
     */
    private List<Province> provinceList = new ArrayList<>();
    /**
     * Kept index-aligned with provinceList: cityList.get(p) holds the cities of province p and
     * countyList.get(p).get(c) holds the counties of city c, which is the shape the three-level
     * picker expects.
     */
    private List<List<City>> cityList = new ArrayList<>();
    private List<List<List<County>>> countyList = new ArrayList<>();

    private String provinceCode = "";
    private String cityCode = "";
    private String countyCode = "";

    private LinearLayout llTaxNumber;
    private LinearLayout llOrgCode;
    private View dividerTaxNumber;
    private View dividerOrgCode;

    private RadioGroup rgVendorType;

    private EditText etTaxNumber;
    private EditText etOrgCode;

    @Override
    protected void afterInitContentView() {
        UIUtil.setStatusBarColor(this, R.color.color_button_primary_default);

        // Empties the shared static map here so entries left by an earlier instance of this screen
        // do not satisfy the photo checks.
        cloudFile.clear();

    }

    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
        // Only when a previous registration is passed in: its data fills the request, and each of
        // its files is entered in cloudFile under its index so those photos count as already
        // uploaded; a repeated index keeps the later file.
        if (intent.getParcelableExtra("INTENT_CLOUD_PAY_REGISTER_DATA") != null) {
            request.setCloudRegisterData((QueryCloudPayResponse) intent.getParcelableExtra("INTENT_CLOUD_PAY_REGISTER_DATA"));

            for (CloudPayFile file : request.getFileList()) {
                cloudFile.put(file.getFileIndex(), file);
            }
        }
    }

    @Override
    protected void afterInitView() {
        super.afterInitView();

        // Registered here and unregistered in onDestroy; while registered, a posted Event with
        // message "finishCloudPayRegister" closes this screen.
        EventBus.getDefault().register(this);

        // Fetched once at start; if that leaves no provinces, pulling to refresh fetches again.
        getProvinceData();
    }

    @Subscribe
    public void handleEvent(Event event) {
        if (TextUtils.equals(event.getMsg(), "finishCloudPayRegister")) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Fetches the province tree and flattens it into provinceList, cityList and countyList. Each
     * province adds exactly one city list and one county list, so the three lists stay aligned.
     * Empty levels get a placeholder with empty name and code so no picker column is empty.
     * Example: province A with city X (counties x1, x2) and city Y (no counties) adds [X, Y] and
     * [[x1, x2], [empty county]]; province B with no cities adds [empty city] and [[empty
     * county]].
     */
    public void getProvinceData() {
        RxRetrofit.getInstance().getService()
                .getProvince()
                .compose(new RxRetrofit.CommonTransformer<>())
                .subscribe(new BaseObserver<CommonResponse<List<Province>>>(this) {

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // The refresh spinner shows while the request runs and is turned off in
                        // onFinish.
                        srlRefresh.setRefreshing(true);
                    }

                    @Override
                    public void onNext(CommonResponse<List<Province>> response) {
                        super.onNext(response);
                        List<Province> data = response.getData();

                        provinceList.clear();
                        provinceList.addAll(data);

                        for (int provinceIndex = 0; provinceIndex < provinceList.size(); provinceIndex++) {
                            List<City> tempCityList = new ArrayList<>();
                            List<List<County>> tempCountyList = new ArrayList<>();
                            for (int j = 0; j < provinceList.get(provinceIndex).getCityList().size(); j++) {
                                List<County> options2Items_01 = new ArrayList<>();
                                if (provinceList.get(provinceIndex).getCityList().size() == 0) {
                                    tempCityList.add(new City("", ""));
                                } else {
                                    tempCityList.add(provinceList.get(provinceIndex).getCityList().get(j));
                                }

                                // Copies the city's counties, or adds one empty county so the
                                // third column has an entry for this city.
                                if (provinceList.get(provinceIndex).getCityList().size() > 0 && provinceList.get(provinceIndex).getCityList().get(j).getCountList().size() > 0) {
                                    options2Items_01.addAll(provinceList.get(provinceIndex).getCityList().get(j).getCountList());
                                } else {
                                    options2Items_01.add(new County("", ""));
                                }
                                tempCountyList.add(options2Items_01);
                            }

                            // A province with no cities skips the loop above entirely, so its
                            // single placeholder city and county are added here instead.
                            if (provinceList.get(provinceIndex).getCityList().size() == 0) {
                                tempCityList.add(new City("", ""));
                                List<County> options2Items_01 = new ArrayList<>();
                                options2Items_01.add(new County("", ""));
                                tempCountyList.add(options2Items_01);
                            }
                            // Appended in the same order as provinceList, which keeps index p of
                            // all three lists referring to the same province.
                            cityList.add(tempCityList);
                            countyList.add(tempCountyList);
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
    protected void initView() {
        etTaxNumber = findViewById(R.id.et_tax_number);
        etOrgCode = findViewById(R.id.et_org_code);
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        ivHelp = findViewById(R.id.iv_help);
        ivHelp.setOnClickListener(this);
        srlRefresh = findViewById(R.id.srl_refresh);
        srlRefresh.setColorSchemeResources(R.color.color_button_primary_default);
        // Pull-to-refresh only fetches again when no provinces are loaded; otherwise it just stops
        // the spinner.
        srlRefresh.setOnRefreshListener(() -> {
            if (provinceList.size() == 0) {
                getProvinceData();
            } else {
                srlRefresh.setRefreshing(false);
            }
        });

        dividerUploadTaxNumber = findViewById(R.id.divider_upload_tax_number);
        dividerUploadOrgCode = findViewById(R.id.divider_upload_org_code);

        llUploadTaxNumber = findViewById(R.id.ll_upload_tax_number);
        llUploadOrgCode = findViewById(R.id.ll_upload_org_code);

        srlRefresh = findViewById(R.id.srl_refresh);

        etVendorName = findViewById(R.id.et_vendor_name);
        etVendorAlias = findViewById(R.id.et_vendor_alias);
        etVendorEmail = findViewById(R.id.et_vendor_email);
        tvVendorCode = findViewById(R.id.tv_vendor_code);
        tvVendorCode.setOnClickListener(this);
        etBusinessDomain = findViewById(R.id.et_business_domain);
        etLicenseNumber = findViewById(R.id.et_license_number);
        tvBusinessLicenseStartDate = findViewById(R.id.tv_business_license_start_date);
        tvBusinessLicenseStartDate.setOnClickListener(this);
        tvBusinessLicenseEndDate = findViewById(R.id.tv_business_license_end_date);
        tvBusinessLicenseEndDate.setOnClickListener(this);
        tvRegion = findViewById(R.id.tv_region);
        tvRegion.setOnClickListener(this);
        etaddress = findViewById(R.id.et_address);
        ivBusinessLicense = findViewById(R.id.iv_business_license);
        ivBusinessLicense.setOnClickListener(this);
        ivTaxCertificate = findViewById(R.id.iv_tax_certificate);
        ivTaxCertificate.setOnClickListener(this);
        ivOrgCode = findViewById(R.id.iv_org_code);
        ivOrgCode.setOnClickListener(this);
        ivStore = findViewById(R.id.iv_store_photo);
        ivStore.setOnClickListener(this);
        ivStoreExit = findViewById(R.id.iv_store_exit);
        ivStoreExit.setOnClickListener(this);
        ivStoreInside = findViewById(R.id.iv_store_inside);
        ivStoreInside.setOnClickListener(this);
        tvReuploadBusinessLicense = findViewById(R.id.tv_reupload_business_licence);
        tvReuploadBusinessLicense.setOnClickListener(this);
        tvReuploadTaxCertificate = findViewById(R.id.tv_reupload_tax_certificate);
        tvReuploadTaxCertificate.setOnClickListener(this);
        tvReuploadOrgCode = findViewById(R.id.tv_reupload_org_code);
        tvReuploadOrgCode.setOnClickListener(this);
        tvReuploadStore = findViewById(R.id.tv_reupload_store_photo);
        tvReuploadStore.setOnClickListener(this);
        tvReuploadStoreExit = findViewById(R.id.tv_reupload_store_exit);
        tvReuploadStoreExit.setOnClickListener(this);
        tvReuploadStoreInside = findViewById(R.id.tv_reupload_store_inside);
        tvReuploadStoreInside.setOnClickListener(this);
        tvNextStep = findViewById(R.id.tv_next_step);
        tvNextStep.setOnClickListener(this);

        llTaxNumber = findViewById(R.id.ll_tax_number);
        llOrgCode = findViewById(R.id.ll_org_code);

        dividerTaxNumber = findViewById(R.id.divider_tax_number);
        dividerOrgCode = findViewById(R.id.divider_org_code);

        rgVendorType = findViewById(R.id.rg_vendor_type);
        // Enterprise (companyNature 1, balanceAccountType 1) shows the tax number and organisation
        // code inputs and their photo slots; personal (2, 0) hides them. The next-step checks
        // require photos 3 and 4 only when companyNature is 1.
        rgVendorType.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rb_enterprise:
                    request.setCompanyNature(1);
                    request.setBalanceAccountType(1);
                    llTaxNumber.setVisibility(View.VISIBLE);
                    llOrgCode.setVisibility(View.VISIBLE);
                    dividerTaxNumber.setVisibility(View.VISIBLE);
                    dividerOrgCode.setVisibility(View.VISIBLE);
                    llUploadTaxNumber.setVisibility(View.VISIBLE);
                    llUploadOrgCode.setVisibility(View.VISIBLE);
                    dividerUploadTaxNumber.setVisibility(View.VISIBLE);
                    dividerUploadOrgCode.setVisibility(View.VISIBLE);
                    break;
                case R.id.rb_personal:
                    request.setCompanyNature(2);
                    request.setBalanceAccountType(0);
                    llTaxNumber.setVisibility(View.GONE);
                    llOrgCode.setVisibility(View.GONE);
                    dividerTaxNumber.setVisibility(View.GONE);
                    dividerOrgCode.setVisibility(View.GONE);
                    llUploadTaxNumber.setVisibility(View.GONE);
                    llUploadOrgCode.setVisibility(View.GONE);
                    dividerUploadTaxNumber.setVisibility(View.GONE);
                    dividerUploadOrgCode.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        });

        // Copies any values already in the request, such as those from the intent, into the form.
        etVendorName.setText(request.getVendorOffcialName());
        etVendorAlias.setText(request.getVendorShortName());
        etVendorEmail.setText(request.getEmail());
        // Shows only the raw trade code here; after a choice on the vendor-code screen the view
        // shows the type and the code together.
        tvVendorCode.setText(request.getTradeCodeTypeCode());
        etBusinessDomain.setText(request.getBizScope());
        etLicenseNumber.setText(request.getSocialCreditCode());
        etTaxNumber.setText(request.getTaxRegCode());
        etOrgCode.setText(request.getOrganCode());
        tvBusinessLicenseStartDate.setText(request.getBizLicBeginDate());
        tvBusinessLicenseEndDate.setText(request.getBizLicEndDate());
        etaddress.setText(request.getVendorAddress());

        // Shows each seeded file's thumbnail in the slot matching its index (1, 3, 4, 8, 9, 10);
        // any other index is ignored. Memory and disk caching are both skipped so the image is
        // loaded fresh each time, then centre-cropped with 4dp rounded corners.
        for (CloudPayFile file : request.getFileList()) {
            if (file.getFileIndex() == 1) {
                GlideApp.with(this)
                        .load(file.getSmallShowUrl())
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(this, 4))))
                        .into(ivBusinessLicense);
            } else if (file.getFileIndex() == 3) {
                GlideApp.with(this)
                        .load(file.getSmallShowUrl())
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(this, 4))))
                        .into(ivTaxCertificate);
            } else if (file.getFileIndex() == 4) {
                GlideApp.with(this)
                        .load(file.getSmallShowUrl())
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(this, 4))))
                        .into(ivOrgCode);
            } else if (file.getFileIndex() == 8) {
                GlideApp.with(this)
                        .load(file.getSmallShowUrl())
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(this, 4))))
                        .into(ivStore);
            } else if (file.getFileIndex() == 9) {
                GlideApp.with(this)
                        .load(file.getSmallShowUrl())
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(this, 4))))
                        .into(ivStoreExit);
            } else if (file.getFileIndex() == 10) {
                GlideApp.with(this)
                        .load(file.getSmallShowUrl())
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(this, 4))))
                        .into(ivStoreInside);
            }
        }

        // Checking a button fires the listener above when the selection changes, which sets
        // companyNature, balanceAccountType and the field visibility. Any value other than 1
        // selects personal, which sets companyNature to 2.
        if (request.getCompanyNature() == 1) {
            rgVendorType.check(R.id.rb_enterprise);
        } else {
            rgVendorType.check(R.id.rb_personal);
        }
    }

    /**
     * click it to show the cities dialog.
     */
    private void setCitySelectorDialog() {
        // The picker returns one index per column: options1 indexes provinceList, options2 indexes
        // cityList.get(options1), and options3 indexes countyList.get(options1).get(options2). The
        // shown text joins the three names, and the three codes go into the request; a placeholder
        // entry contributes an empty name and an empty code.
        OptionsPickerView pickerView = new OptionsPickerBuilder(this, (options1, options2, options3, v) -> {
            //返回的分别是三个级别的选中位置
            String tx = provinceList.get(options1).getProvinceName()
                    + cityList.get(options1).get(options2).getCityName()
                    + countyList.get(options1).get(options2).get(options3).getCountyName();
            tvRegion.setText(tx);

            request.setVendorProvinceCode(provinceList.get(options1).getProvinceCode());
            request.setVendorCityCode(cityList.get(options1).get(options2).getCityCode());
            request.setVendorConturyCode(countyList.get(options1).get(options2).get(options3).getCountyCode());
        })
                .setDividerColor(Color.BLACK)
                .setCancelColor(Color.BLACK)
                .setSubmitColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)//设置选中项文字颜色
                .setContentTextSize(20)
                .build();
        // The three lists must stay aligned as built in getProvinceData, or the picker's columns
        // would not match the chosen province.
        pickerView.setPicker(provinceList, cityList, countyList);//三级选择器
        pickerView.show();
    }

    @SuppressLint("CheckResult")
    private void requestCameraPermission(String fileName) {

        new RxPermissions(this).requestEach(Manifest.permission.CAMERA).subscribe(permission -> {
            if (permission.granted) {
                if (FileUtils.existSDCard()) {
                    File file = new File(AppConfig.YINTU_EXTERNAL_CACHE_PATH_IMG, fileName + ".jpg");
                    // Creates the parent directories when the file does not exist yet, so the
                    // camera app has a directory to write into.
                    if (!file.exists())
                        file.getParentFile().mkdirs();
                    photoPath = file.getAbsolutePath();
                } else {
                    ToastUtils.showShort("未检测到存储卡");
                    return;
                }

                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Below API 23 the output is a plain file Uri. From 23 on it is a content Uri from
                // the app's FileProvider authority, with a read grant on the intent.
                if (Build.VERSION.SDK_INT < 23) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
                } else {
                    Uri uri = FileProvider.getUriForFile(CloudPayRegisterActivity.this, BuildConfig.FILE_PROVIDER_AUTHORITY, new File(photoPath));
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                startActivityForResult(intent, REQUEST_TAKE_PHOTO);
            } else if (permission.shouldShowRequestPermissionRationale) {
                new AlertDialog.Builder(CloudPayRegisterActivity.this).setTitle("拍照上传需要相机权限,请点击允许授予权限")
                        .setPositiveButton("确定", (dialog, which) -> {

                        })
                        .create()
                        .show();
            } else {
                new AlertDialog.Builder(CloudPayRegisterActivity.this).setTitle("拍照上传需要相机权限,请开启权限后重试")
                        .setPositiveButton("确定", (dialog, which) -> {

                        })
                        .create()
                        .show();
            }
        });
    }

    @SuppressLint("CheckResult")
    private void showUploadDialog(String fileName, int fileIndex) {
        this.fileName = fileName;
        this.fileIndex = fileIndex;
        new ActionSheetDialog(this).builder()
                .setCanceledOnTouchOutside(true)
                .setTitle("请选择上传方式")
                .setCanceledOnTouchOutside(false)
                .addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue,
                        which -> {
                            new RxPermissions(CloudPayRegisterActivity.this).requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(permission -> {
                                if (permission.granted) {
                                    Intent intent = new Intent(Intent.ACTION_PICK);
                                    intent.setType("image/*");
                                    startActivityForResult(intent, REQUEST_GET_PHOTO_FROM_ALBUM);
                                } else if (permission.shouldShowRequestPermissionRationale) {
                                    new AlertDialog.Builder(CloudPayRegisterActivity.this).setTitle("需要读写手机存储权限,请点击允许授予权限")
                                            .setCancelable(false)
                                            .setPositiveButton("确定", (dialog, which1) -> {

                                            })
                                            .create()
                                            .show();
                                } else {
                                    new AlertDialog.Builder(CloudPayRegisterActivity.this).setTitle("需要读写手机存储权限,请开启权限后重试")
                                            .setCancelable(false)
                                            .setPositiveButton("确定", (dialog, which1) -> {

                                            })
                                            .create()
                                            .show();
                                }
                            });
                        })
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                        which -> requestCameraPermission(fileName))
                .show();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_region:
                // The region picker needs the province data; without it the user is told to pull
                // down to reload.
                if (provinceList.size() == 0) {
                    ToastUtils.showShort("无省市数据,请下拉以刷新数据");
                    return;
                }
                hideKeyboard(tvRegion);
                setCitySelectorDialog();
                break;
            case R.id.tv_vendor_code:
                // The trade code is chosen on a separate screen and comes back through
                // onActivityResult under REQUEST_SELECT_VENDOR_CODE.
                Intent intent = new Intent(this, VendorCodeActivity.class);
                startActivityForResult(intent, REQUEST_SELECT_VENDOR_CODE);
                break;
            case R.id.tv_business_license_start_date:
                hideKeyboard(tvBusinessLicenseStartDate);
                // Dates are only written into the text views as yyyy-MM-dd; they are copied into
                // the request when next step is tapped.
                new TimePickerBuilder(this, (date, v1) -> tvBusinessLicenseStartDate.setText(DateUtils.dateFormat2String(date, "yyyy-MM-dd")))
                        .build()
                        .show();
                break;
            case R.id.tv_business_license_end_date:
                hideKeyboard(tvBusinessLicenseEndDate);
                new TimePickerBuilder(this, (date, v12) -> tvBusinessLicenseEndDate.setText(DateUtils.dateFormat2String(date, "yyyy-MM-dd")))
                        .build()
                        .show();
                break;
            case R.id.iv_business_license:
            case R.id.tv_reupload_business_licence:
                // Each photo slot and its re-upload text share one case. It sets the view that
                // will show the result, then passes the upload file name and the index used as the
                // cloudFile key and in the checks below.
                currentImageView = ivBusinessLicense;
                showUploadDialog("license.jpg", 1);
                break;

            case R.id.iv_tax_certificate:
            case R.id.tv_reupload_tax_certificate:
                currentImageView = ivTaxCertificate;
                showUploadDialog("tax_reg.jpg", 3);
                break;
            case R.id.tv_reupload_org_code:
            case R.id.iv_org_code:
                currentImageView = ivOrgCode;
                showUploadDialog("organ.jpg", 4);
                break;
            case R.id.tv_reupload_store_photo:
            case R.id.iv_store_photo:
                currentImageView = ivStore;
                showUploadDialog("store_head.jpg", 8);
                break;
            case R.id.tv_reupload_store_exit:
            case R.id.iv_store_exit:
                currentImageView = ivStoreExit;
                showUploadDialog("store_entrance.jpg", 9);
                break;
            case R.id.tv_reupload_store_inside:
            case R.id.iv_store_inside:
                currentImageView = ivStoreInside;
                showUploadDialog("store_inner.jpg", 10);
                break;
            case R.id.tv_next_step:
                // Copies every text field into the request before any check, so values are stored
                // even when a check fails. Integer.valueOf throws NumberFormatException if the
                // logged-in vendor id is not an integer string.
                request.setVendorId(Integer.valueOf(UserUtils.getLoginInfo().getVendorinfo().getId()));
                request.setVendorOffcialName(etVendorName.getText().toString());
                request.setVendorShortName(etVendorAlias.getText().toString());
                request.setEmail(etVendorEmail.getText().toString());
                request.setBizScope(etBusinessDomain.getText().toString());
                request.setSocialCreditCode(etLicenseNumber.getText().toString());
                request.setBizLicBeginDate(tvBusinessLicenseStartDate.getText().toString());
                request.setBizLicEndDate(tvBusinessLicenseEndDate.getText().toString());
                request.setVendorAddress(etaddress.getText().toString());
                request.setTaxRegCode(etTaxNumber.getText().toString());
                request.setOrganCode(etOrgCode.getText().toString());

                // Checks run in a fixed order and stop at the first failure with one toast, so the
                // user sees one missing item at a time.
                if (TextUtils.isEmpty(request.getVendorOffcialName())) {
                    ToastUtils.showShort("商户名称不能为空");
                    return;
                }

                if (TextUtils.isEmpty(request.getVendorShortName())) {
                    ToastUtils.showShort("商户别名不能为空");
                    return;
                }

                if (TextUtils.isEmpty(request.getEmail())) {
                    ToastUtils.showShort("邮箱不能为空");
                    return;
                }

                if (TextUtils.isEmpty(request.getTradeCodeTypeCode())) {
                    ToastUtils.showShort("商户类别码不能为空");
                    return;
                }
                if (TextUtils.isEmpty(request.getBizScope())) {
                    ToastUtils.showShort("经营范围不能为空");
                    return;
                }
                if (TextUtils.isEmpty(request.getSocialCreditCode())) {
                    ToastUtils.showShort("营业执照号不能为空");
                    return;
                }
                if (TextUtils.isEmpty(request.getBizLicBeginDate())) {
                    ToastUtils.showShort("营业执照开始日期不能为空");
                    return;
                }
                if (TextUtils.isEmpty(request.getBizLicEndDate())) {
                    ToastUtils.showShort("营业执照结束日期不能为空");
                    return;
                }
                // Only the province code is checked; the city and county codes can be empty when a
                // placeholder entry was picked.
                if (TextUtils.isEmpty(request.getVendorProvinceCode())) {
                    ToastUtils.showShort("请选择省市区");
                    return;
                }
                if (TextUtils.isEmpty(request.getVendorAddress())) {
                    ToastUtils.showShort("详细地址不能为空");
                    return;
                }
                // Photo checks look only at which keys cloudFile holds. Indexes 3 and 4 are
                // required only for enterprise (companyNature 1).
                if (!cloudFile.containsKey(1)) {
                    ToastUtils.showShort("请上传营业执照照片");
                    return;
                }
                if (!cloudFile.containsKey(3) && request.getCompanyNature() == 1) {
                    ToastUtils.showShort("请上传税务登记证照片");
                    return;
                }
                if (!cloudFile.containsKey(4) && request.getCompanyNature() == 1) {
                    ToastUtils.showShort("请上传组织机构代码照片");
                    return;
                }
                if (!cloudFile.containsKey(8)) {
                    ToastUtils.showShort("请上传门头照片");
                    return;
                }
                if (!cloudFile.containsKey(9)) {
                    ToastUtils.showShort("请上传门店出入口照片");
                    return;
                }
                if (!cloudFile.containsKey(10)) {
                    ToastUtils.showShort("请上传店内照片");
                    return;
                }

                // Reuses the intent variable declared in the vendor-code case, which Java allows
                // because all cases share one switch scope.
                intent = new Intent(this, CloudPayRegisterNextActivity.class);
                intent.putExtra("INTENT_CLOUD_PAY_REGISTER_REQUEST", request);
                startActivity(intent);
                break;
            case R.id.iv_help:

                new AlertDialog.Builder(this)
                        .setMessage("如果营业执照为长期\n到期日期应与开始日期相同")
                        .setPositiveButton("我知道了", (dialog, which) -> {
                        })
                        .create()
                        .show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photoPath", photoPath);
        outState.putString("fileName", fileName);
        outState.putInt("fileIndex", fileIndex);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        photoPath = savedInstanceState.getString("photoPath");
        fileName = savedInstanceState.getString("fileName");
        fileIndex = savedInstanceState.getInt("fileIndex");
        // Rebuilds the target view from the saved index; any index other than 1, 3, 4, 8 or 9 maps
        // to the inside-store view. This runs only when a file name was saved, meaning a slot had
        // been chosen.
        if (fileName != null) {
            currentImageView = fileIndex == 1 ? ivBusinessLicense : fileIndex == 3 ? ivTaxCertificate : fileIndex == 4 ? ivOrgCode : fileIndex == 8 ? ivStore : fileIndex == 9 ? ivStoreExit : ivStoreInside;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String imagePath = "";

        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == REQUEST_SELECT_VENDOR_CODE) {

            request.setTradeCodeTypeCode(data.getStringExtra("INTENT_VENDOR_CODE"));
            tvVendorCode.setText(getString(R.string.alipay_account_and_name, data.getStringExtra("INTENT_VENDOR_TYPE"), data.getStringExtra("INTENT_VENDOR_CODE")));

            return;
        } else if (requestCode == REQUEST_GET_PHOTO_FROM_ALBUM) {
            imagePath = ImageTool.getImageAbsolutePath(this, data.getData());
        } else if (requestCode == REQUEST_TAKE_PHOTO) {
            imagePath = photoPath;
        }
        Bitmap bitmap = FileUtils.compressImage(this, imagePath, 200);
        // The compressed copy gets the same name on every upload; the thumbnail below is loaded
        // from it.
        String compressedPath = FileUtils.saveCompressedImage(bitmap, "registerPhoto.jpg");

        File tempFile = new File(compressedPath);

        // Upload metadata is sent as a JSON string alongside a multipart part "file" carrying the
        // compressed JPEG under fileName.
        JsonObject object = new JsonObject();
        object.addProperty("vendorId", UserUtils.getLoginInfo().getVendorinfo().getId());
        object.addProperty("imgName", fileName);
        object.addProperty("imageIndex", fileIndex);

        RxRetrofit.getInstance().getService().uploadCloudPay(
                object.toString(),
                MultipartBody.Part.createFormData("file", fileName, RequestBody.create(MediaType.parse("image/jpeg"), tempFile)))
                .compose(new RxRetrofit.CommonTransformer<>())
                .subscribe(new BaseObserver<CommonResponse<UploadCloudPayResponse>>(this) {

                    // Each upload's observer holds its own loading dialog, opened on subscribe and
                    // closed in onFinish.
                    Dialog dialog = null;

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);

                        dialog = CommonGrayDialog.createLoadingDialog(CloudPayRegisterActivity.this, "");
                    }

                    @Override
                    public void onNext(CommonResponse<UploadCloudPayResponse> response) {
                        super.onNext(response);

                        // Records the server's small thumbnail URL under fileIndex, replacing any
                        // earlier upload for that slot. The preview is then loaded from the local
                        // compressed file rather than the URL.
                        cloudFile.put(fileIndex, new CloudPayFile(fileName, fileIndex, response.getData().getSmallShowUrl()));
                        GlideApp.with(CloudPayRegisterActivity.this)
                                .load(tempFile)
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(CloudPayRegisterActivity.this, 4))))
                                .into(currentImageView);
                    }

                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        CommonGrayDialog.closeDialog(dialog);
                    }
                });
    }
}
