/*
 * Collects the business-licence details, shop address and store photos for the Pingan merchant
 * registration and then moves on to the bank-card step. Every value is read from and written back
 * to the static registration state held on SelectVendorTypeActivity, so the screens before and
 * after this one share it. The int field photoType and the views saved in currentView and
 * currentSpecialAptitude remember which picture slot a reupload click was for. That choice goes
 * through the permission dialog and the camera or gallery to onActivityResult, which compresses
 * the file and uploads it to the endpoint for that slot. A province, city and county tree loaded
 * from the server feeds a three-level picker. The next-step button first runs checkForm, then
 * copies the form back into the shared registration body.
 */
package com.example.am.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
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
import com.example.am.model.CommonResponse;
import com.example.am.model.County;
import com.example.am.model.Event;
import com.example.am.model.FileInfoWithBusinessLicenceResponseBody;
import com.example.am.model.FileInfoWithoutOcrResponseBody;
import com.example.am.model.Province;
import com.example.am.util.DateUtils;
import com.example.am.util.DensityUtils;
import com.example.am.util.FileUtils;
import com.example.am.util.GlideApp;
import com.example.am.util.ImageTool;
import com.example.am.util.OnlyChineseEnglishNumberFilter;
import com.example.am.util.ToastUtils;
import com.example.am.util.UIUtil;
import com.example.am.util.UserUtils;
import com.example.am.view.ActionSheetDialog;
import com.example.am.view.CommonGrayDialog;
import com.example.am.view.LargePictureDialog;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Screen state comes from two places: the widget fields, and the shared static
 * SelectVendorTypeActivity.pinganRegisterBody. initView fills the widgets from that body, and the
 * next-step click copies them back. Upload responses write into the body right away, before next
 * step is pressed.
 */
public class PinganInputDataActivity extends MyBaseActivity {
    private ImageButton ibBack;//返回
    private EditText etBusinessLicenceNumber;//营业执照编码
    private EditText etEnterpriseFullName;//商户名称
    private TextView tvBusinessLicenceStartDate;//营业执照生效日
    private TextView tvBusinessLicenceEndDate; //营业执照失效日
    private TextView tvFoundDate; //成立日期
    private EditText etIndustryCode;//行业代码
    private EditText etEnterpriseAlias;//商户简称
    private TextView tvEnterpriseArea; //地区选择
    private EditText etEnterpriseAddress;//详细地址
    private ImageView ivBusinessLicence;//营业执照
    private TextView tvReuploadBusinessLicence;
    private ImageView ivStoreSign;//门脸照片
    private TextView tvReuploadStoreSign;
    private ImageView ivStoreInside;//店内照片
    private TextView tvReuploadStoreInside;
    private Button btnNextStep;//下一步
    /**
     * Set in requestCameraPermission before the camera opens and read in onActivityResult once the
     * capture comes back, so it must stay valid until the result arrives.
     */
    private String photoPath; // 拍照获得的图片的绝对路径
    /**
     * Written by each reupload click before showPhotoTypeDialog runs, and read in onActivityResult
     * to pick the upload endpoint, the temporary file name and the target ImageView. Only one pick
     * can be in flight at a time.
     */
    private int photoType; // 0是营业执照，1是门脸照片，2是店内照片，3是特殊行业资质
    private static final int SELECT_PHOTO = 193; // 选择照片
    private static final int TAKE_PICTURE = 194; // 拍照
    /**
     * Three parallel lists: cityList.get(i) and countyList.get(i) belong to provinceList.get(i),
     * and countyList.get(i).get(j) belongs to city j of that province. The picker and its callback
     * index all three with the same positions, so they must stay aligned.
     */
    private List<Province> provinceList = new ArrayList<>();
    private List<List<City>> cityList = new ArrayList<>();
    private List<List<List<County>>> countyList = new ArrayList<>();
    /**
     * These three codes stay null until the area picker callback sets them. The next-step click
     * copies them into the registration body exactly as they are.
     */
    private String provinceCode;//默认不选择
    private String cityCode;//默认不选择城市
    private String countyCode;//默认不选择
    private SwipeRefreshLayout srlRefresh;
    /**
     * Row view of the special aptitude picture being replaced. Its Integer tag supplies both the
     * upload type and the array slot when the result comes back.
     */
    private View currentView;
    /**
     * Thumbnail inside currentView that shows the new picture once its upload succeeds.
     */
    private ImageView currentSpecialAptitude;
    private LinearLayout llPictures;//特殊行业资质图片父容器
    private TextView tvQueryIndustryCode;//查询行业代码
    /**
     * Picker positions from the last confirmed area choice. They start at 0 and are passed to
     * setSelectOptions so the picker reopens on the previous choice.
     */
    private int option1;
    private int option2;
    private int option3; //用于记忆选中的位置（省市县）
    private TextView tvTitle;//标题

    @Override
    protected int getContentView() {
        return R.layout.activity_pingan_input_data;
    }

    @Override
    protected void afterInitContentView() {
        // Registering here and unregistering in onDestroy limits event delivery to this activity's
        // lifetime.
        UIUtil.setStatusBarColor(this,R.color.color_button_primary_default);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this call EventBus would keep a reference to the destroyed activity and go on
        // delivering events to it.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread; only the message "finishPinganRegister" closes the screen, and
     * any other event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(Event event){
        if(TextUtils.equals(event.getMsg(),"finishPinganRegister")){
            finish();
        }
    }

    /**
     * Binds the widgets, fills them from the shared registration body, builds one row per stored
     * special aptitude picture, then starts the first load of province data.
     */
    @Override
    protected void initView() {
        llPictures = findViewById(R.id.ll_pictures);
        tvTitle = findViewById(R.id.tv_title);
        // Merchant type "11" and "10" each set their own title; any other value keeps the title
        // from the layout.
        if(TextUtils.equals(SelectVendorTypeActivity.pinganRegisterBody.getMerchantType(),"11")){
            tvTitle.setText("上传商户资料");
        }

        if(TextUtils.equals(SelectVendorTypeActivity.pinganRegisterBody.getMerchantType(),"10")){
            tvTitle.setText("上传企业资料");
        }
        srlRefresh = findViewById(R.id.srl_refresh);
        srlRefresh.setColorSchemeResources(R.color.color_button_primary_default);
        // A pull reloads area data only while none is loaded, for example after a failed first
        // load; otherwise it just stops the spinner.
        srlRefresh.setOnRefreshListener(()->{
            if(provinceList.size() == 0){
                getProvinceData();
            }else{
                srlRefresh.setRefreshing(false);
            }
        });
        ibBack = findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);

        ivBusinessLicence = findViewById(R.id.iv_business_licence);
        ivBusinessLicence.setOnClickListener(this);
        // Memory and disk caching are turned off so that an image reloaded from the same source is
        // fetched again instead of shown from cache. If loading fails, the placeholder drawable is
        // shown.
        GlideApp.with(this).load(SelectVendorTypeActivity.pinganRegisterBody.getBusinessLicenseSmallUrl()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).
                error(R.drawable.icon_business_licence_placeholder).apply(new RequestOptions().
                transforms(new CenterCrop(),new RoundedCorners(DensityUtils.dp2px(this,4)))).into(ivBusinessLicence);

        tvReuploadBusinessLicence = findViewById(R.id.tv_reupload_business_licence);
        tvReuploadBusinessLicence.setOnClickListener(this);

        etBusinessLicenceNumber = findViewById(R.id.et_business_licence_number);
        etBusinessLicenceNumber.setText(SelectVendorTypeActivity.pinganRegisterBody.getBusinessLicenseNo());

        etEnterpriseFullName = findViewById(R.id.et_enterprise_full_name);
        etEnterpriseFullName.setText(SelectVendorTypeActivity.pinganRegisterBody.getMerchantName());

        tvBusinessLicenceStartDate = findViewById(R.id.tv_business_licence_start_date);
        tvBusinessLicenceStartDate.setText(SelectVendorTypeActivity.pinganRegisterBody.getBusinessLicenseEffDate());
        tvBusinessLicenceStartDate.setOnClickListener(this);

        tvBusinessLicenceEndDate = findViewById(R.id.tv_business_licence_end_date);
        tvBusinessLicenceEndDate.setText(SelectVendorTypeActivity.pinganRegisterBody.getBusinessLicenseValDate());
        tvBusinessLicenceEndDate.setOnClickListener(this);

        tvFoundDate = findViewById(R.id.tv_found_date);
        tvFoundDate.setText(SelectVendorTypeActivity.pinganRegisterBody.getEstablishDate());
        tvFoundDate.setOnClickListener(this);

        etIndustryCode = findViewById(R.id.et_industry_code);
        etIndustryCode.setText(SelectVendorTypeActivity.pinganRegisterBody.getIndustryCode());

        etEnterpriseAlias = findViewById(R.id.et_enterprise_alias);
        etEnterpriseAlias.setText(SelectVendorTypeActivity.pinganRegisterBody.getMerchantShortName());

        tvEnterpriseArea = findViewById(R.id.tv_enterprise_area);
        tvEnterpriseArea.setOnClickListener(this);

        etEnterpriseAddress = findViewById(R.id.et_enterprise_address);

        // Input is limited to the characters OnlyChineseEnglishNumberFilter accepts and to 50
        // characters. setText runs after setFilters, but a value set programmatically goes through
        // InputFilters too, so a stored address may come back filtered or cut short.
        etEnterpriseAddress.setFilters(new InputFilter[]{new OnlyChineseEnglishNumberFilter(),new InputFilter.LengthFilter(50)});
        etEnterpriseAddress.setText(SelectVendorTypeActivity.pinganRegisterBody.getBusinessAddress());

        ivStoreSign = findViewById(R.id.iv_store_sign);
        ivStoreSign.setOnClickListener(this);
        GlideApp.with(this).load(SelectVendorTypeActivity.pinganRegisterBody.getStoreFacadeSmallUrl()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).
                error(R.drawable.icon_store_sign_placeholder).apply(new RequestOptions().
                transforms(new CenterCrop(),new RoundedCorners(DensityUtils.dp2px(this,4)))).into(ivStoreSign);

        tvReuploadStoreSign = findViewById(R.id.tv_reupload_store_sign);
        tvReuploadStoreSign.setOnClickListener(this);

        ivStoreInside = findViewById(R.id.iv_store_inside);
        ivStoreInside.setOnClickListener(this);
        GlideApp.with(this).load(SelectVendorTypeActivity.pinganRegisterBody.getStoreBussinessPlaceSmallUrl()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).
                error(R.drawable.icon_store_inside_placeholder).apply(new RequestOptions().
                transforms(new CenterCrop(),new RoundedCorners(DensityUtils.dp2px(this,4)))).into(ivStoreInside);

        tvReuploadStoreInside = findViewById(R.id.tv_reupload_store_inside);
        tvReuploadStoreInside.setOnClickListener(this);

        btnNextStep = findViewById(R.id.btn_next_step);
        btnNextStep.setOnClickListener(this);

        tvQueryIndustryCode = findViewById(R.id.tv_query_industry_code);
        tvQueryIndustryCode.setOnClickListener(this);
        // 展示已上传的特殊行业资质图片，tag 为数组下标加 18（即上传类型）
        for (int i = 0;i<SelectVendorTypeActivity.specialAptitudePictureUrlSmallArray.length;i++) {
            if(!TextUtils.isEmpty(SelectVendorTypeActivity.specialAptitudePictureUrlSmallArray[i])) {
                // A row is built only for indexes whose small URL is non-empty, so index positions
                // can skip numbers. For example, only index 2 filled gives one row whose tag is
                // 20.
                View view = LayoutInflater.from(this).inflate(R.layout.item_special_industry_picture,null);
                view.setTag(i + 18);
                ImageView ivSpecialAptitude = view.findViewById(R.id.iv_special_aptitude);
                TextView tvReupload = view.findViewById(R.id.tv_reupload);
                GlideApp.with(this).load(SelectVendorTypeActivity.specialAptitudePictureUrlSmallArray[i]).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).
                        error(R.drawable.icon_special_aptitude_placeholder).apply(new RequestOptions().
                        transforms(new CenterCrop(),new RoundedCorners(DensityUtils.dp2px(this,4)))).into(ivSpecialAptitude);

                // The lambda needs an effectively final copy of the loop index so that a click
                // opens the full-size URL for this row.
                int finalI = i;
                ivSpecialAptitude.setOnClickListener(v->{
                    new LargePictureDialog(this, SelectVendorTypeActivity.specialAptitudePictureUrlArray[finalI]).show();
                });

                // Saves this row and its ImageView before the dialog opens, so onActivityResult
                // can later find the upload type from the tag and know which thumbnail to refresh.
                tvReupload.setOnClickListener(v->{
                    photoType = 3;
                    currentView = view;
                    currentSpecialAptitude = ivSpecialAptitude;
                    showPhotoTypeDialog();
                });
                // Each row is preceded by a divider, so n rows add 2n children to llPictures.
                llPictures.addView(LayoutInflater.from(this).inflate(R.layout.divider,llPictures,false));
                llPictures.addView(view);
            }
        }
        // Loads the area data when the screen is created; the refresh listener retries only if
        // this left provinceList empty.
        getProvinceData();
    }

    // 获取省市县数据
    private void getProvinceData() {
        // Fetches the area tree and builds the three parallel picker lists from it. The refresh
        // spinner runs from subscription until onFinish.
        RxRetrofit.getInstance().getService().getProvince().compose(new RxRetrofit.CommonTransformer<>()).
                subscribe(new BaseObserver<CommonResponse<List<Province>>>(this) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        srlRefresh.setRefreshing(true);
                    }

                    @Override
                    public void onNext(CommonResponse<List<Province>> commonResponse) {
                        super.onNext(commonResponse);
                        List<Province> data = commonResponse.getData();
                        // Only provinceList is cleared before the refill, while cityList and
                        // countyList are appended to. Callers therefore start a load only while
                        // provinceList is empty.
                        provinceList.clear();
                        provinceList.addAll(data);

                        // For each province, builds one city list and one matching list of county
                        // lists, so both grow by exactly one entry per province.
                        for (int i = 0; i < provinceList.size(); i++) {//遍历省份
                            List<City> city = new ArrayList<>();
                            List<List<County>> countyListX = new ArrayList<>();
                            for (int j = 0; j < provinceList.get(i).getCityList().size(); j++) {
                                List<County> county = new ArrayList<>();
                                if (provinceList.get(i).getCityList().size() == 0) {
                                    city.add(new City("", ""));
                                } else {
                                    city.add(provinceList.get(i).getCityList().get(j));

                                }
                                // When a city has no counties, a single blank County is added so
                                // that the third picker column is never empty for that city.
                                if (provinceList.get(i).getCityList().size() > 0
                                        && provinceList.get(i).getCityList().get(j).getCountList().size() > 0) {
                                    county.addAll(provinceList.get(i).getCityList().get(j).getCountList());
                                } else {
                                    county.add(new County("", ""));
                                }
                                countyListX.add(county);
                            }
                            // When a province has no cities, the inner loop does not run. One
                            // blank City with one blank County is added here instead, which keeps
                            // the index for every province valid in both lower lists.
                            if (provinceList.get(i).getCityList().size() == 0) {
                                city.add(new City("", ""));
                                List<County> counties = new ArrayList<>();
                                counties.add(new County("", ""));
                                countyListX.add(counties);
                            }
                            // Adds at position i, so the parallel indexing with provinceList is
                            // kept.
                            cityList.add(city);
                            countyList.add(countyListX);
                        }
                    }

                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        // Clears the spinner started in onSubscribe whatever the result of the
                        // request.
                        srlRefresh.setRefreshing(false);
                    }
                });
    }

    /**
     * Offers gallery or camera. Both routes end in onActivityResult, which reads photoType,
     * already set by the caller.
     */
    private void showPhotoTypeDialog() {
        PinganInputDataActivity activity = this;
        new ActionSheetDialog(this).builder()
                .setCanceledOnTouchOutside(true)
                .setTitle("请选择上传方式")
                .setCanceledOnTouchOutside(false)
                .addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue,
                        which ->
                                new RxPermissions(activity).requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Permission>() {
                                    @Override
                                    public void accept(Permission permission) throws Exception {
                                        // A granted permission opens the system image picker with
                                        // the SELECT_PHOTO request code. A denial the user may
                                        // still reverse shows a prompt asking them to allow it. A
                                        // permanent denial shows a prompt to enable it in
                                        // settings. Neither prompt asks for the permission again.
                                        if (permission.granted) {
                                            Intent intent = new Intent(Intent.ACTION_PICK);
                                            intent.setType("image/*"); // 选择图片
                                            activity.startActivityForResult(intent, SELECT_PHOTO);
                                        } else if (permission.shouldShowRequestPermissionRationale) {
                                            new android.support.v7.app.AlertDialog.Builder(activity).
                                                    setTitle("需要读写手机存储权限,请点击允许授予权限")
                                                    .setCancelable(false).setPositiveButton("确定", (dialog, which) -> { }).create().show();
                                        } else {
                                            new android.support.v7.app.AlertDialog.Builder(activity).
                                                    setTitle("需要读写手机存储权限,请开启权限后重试")
                                                    .setCancelable(false).setPositiveButton("确定", (dialog, which) -> { }).create().show();
                                        }
                                    }
                                })).addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                which -> requestCameraPermission()).show();
    }

    // 申请拍照权限
    @SuppressLint("CheckResult")
    private void requestCameraPermission() {
        // Asks for the camera permission, then sends a capture intent that writes into a fresh
        // file in the app image cache folder. The file name comes from getTimes, so each capture
        // gets its own file.
        PinganInputDataActivity activity = this;
        new RxPermissions(this).requestEach(Manifest.permission.CAMERA)
                .subscribe(permission -> {
                    if (permission.granted) {
                        String times = activity.getTimes();
                        // Without external storage there is nowhere to write the capture, so only
                        // a toast is shown and the camera does not open.
                        if (FileUtils.existSDCard()) {
                            File file = new File(AppConfig.YINTU_EXTERNAL_CACHE_PATH_IMG, times + ".jpg");
                            if (!file.exists()) {
                                // Creates the cache folder when it is missing; the camera app
                                // writes the file itself.
                                file.getParentFile().mkdirs();
                            }

                            // Stored on the activity so that the TAKE_PICTURE branch of
                            // onActivityResult can find the file, since the capture intent returns
                            // no path.
                            activity.photoPath = file.getAbsolutePath();
                            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                            // On Android M and above, the file is shared through the FileProvider
                            // authority as a content URI with read permission granted to the
                            // camera app. Below M, a plain file URI is used.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                intent.putExtra("output", Uri.fromFile(file));
                            } else {
                                intent.putExtra("output", FileProvider.getUriForFile(activity, BuildConfig.FILE_PROVIDER_AUTHORITY, new File(activity.photoPath)));
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            }

                            activity.startActivityForResult(intent, TAKE_PICTURE);
                        } else {
                            ToastUtils.showShort("未检测到存储卡");
                        }
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        // Same three-way permission handling as the gallery route, but this dialog
                        // may be cancelled.
                        new android.support.v7.app.AlertDialog.Builder(activity).setTitle("拍照上传需要相机权限,请点击允许授予权限").setPositiveButton("确定", (dialog, which) -> { }).create().show();
                    } else {
                        new android.support.v7.app.AlertDialog.Builder(activity).setTitle("拍照上传需要相机权限,请开启权限后重试").setPositiveButton("确定", (dialog, which) -> { }).create().show();
                    }

                });

    }

    /**
     * Resolves the chosen or captured image to a path, compresses it, saves it under a name that
     * depends on the slot, and uploads it as multipart form field "file". The photoType branch
     * then stores the returned paths and URLs and shows the local file.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String filePath = "";
        // For a gallery pick, a null Intent ends processing with no upload. Otherwise the returned
        // URI is turned into a filesystem path by ImageTool.
        if (requestCode == SELECT_PHOTO) {
            if (data == null) {
                return;
            } else {
                Uri selectedImage = data.getData();
                filePath = ImageTool.getImageAbsolutePath(this, selectedImage);
            }
        } else if (requestCode == TAKE_PICTURE) {
            // A cancelled capture returns early. Any other result code besides OK and CANCELED
            // leaves filePath empty and goes on.
            if (resultCode == RESULT_OK) {
                filePath = photoPath;
            } else if (resultCode == RESULT_CANCELED) {
                return;
            }
        }

        // The compressed bitmap is saved under a fixed name per slot: type 0 uses
        // businessLicence.jpg, type 1 storeSign.jpg, and types 2 and 3 both use storeInside.jpg.
        Bitmap compressedImage = FileUtils.compressImage(this, filePath, 1000);
        String tempPath = FileUtils.saveCompressedImage(compressedImage,
                photoType == 0 ? "businessLicence.jpg" : photoType == 1 ? "storeSign.jpg" : "storeInside.jpg");
        File file = new File(tempPath);
        // The same File object is captured by every observer below and reloaded into the ImageView
        // when its upload succeeds.
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("file", file.getName(), RequestBody.create(MediaType.parse("image/jpg"), file));

        // The business licence goes through the OCR endpoint, and the store photos and aptitude
        // pictures through the upload endpoint without OCR. Each observer shows a loading dialog
        // from subscription until onFinish.
        if (photoType == 0) {//普通营业执照
            RxRetrofit.getInstance().getService().ocrBusinessLicence(UserUtils.getLoginInfo().getVendorinfo().getId(), body).
                    compose(new RxRetrofit.CommonTransformer<>()).subscribe(new BaseObserver<CommonResponse<FileInfoWithBusinessLicenceResponseBody>>(this) {
                // Holds the loading dialog between onSubscribe and onFinish for this one request.
                Dialog mDialog;

                @Override
                public void onSubscribe(Disposable d) {
                    super.onSubscribe(d);
                    mDialog = CommonGrayDialog.createLoadingDialog(PinganInputDataActivity.this, "");
                }

                @Override
                public void onNext(CommonResponse<FileInfoWithBusinessLicenceResponseBody> commonResponse) {
                    super.onNext(commonResponse);
                    FileInfoWithBusinessLicenceResponseBody data = commonResponse.getData();
                    // The licence URLs and path are stored before the OCR result is checked, so a
                    // successful upload meets the path check in checkForm even when OCR fails.
                    SelectVendorTypeActivity.pinganRegisterBody.setBusinessLicenseSmallUrl(data.getSmallShowUrl());
                    SelectVendorTypeActivity.pinganRegisterBody.setBusinessLicenseUrl(data.getImgShowUrl());
                    SelectVendorTypeActivity.pinganRegisterBody.setBusinessLicensePath(data.getPath());
                    // When OCR reports success, a date is taken only from a string exactly 8
                    // characters long. A value of any other length leaves the stored date
                    // unchanged.
                    if (data.getOcrsuccess() == 1) {
                        //ocr成功
                        if (data.getOcrdata() != null
                                && data.getOcrdata().getEstablish_date() != null
                                && data.getOcrdata().getEstablish_date().length() == 8) {
                            String startDate = DateUtils.ocrDateResultFormat2String(data.getOcrdata().getEstablish_date());
                            SelectVendorTypeActivity.pinganRegisterBody.setBusinessLicenseEffDate(startDate);
                            SelectVendorTypeActivity.pinganRegisterBody.setEstablishDate(startDate);
                        }

                        // Only the valid-period date is written here. The establish date above
                        // fills both the effective date and the establish date.
                        if (data.getOcrdata() != null
                                && data.getOcrdata().getValid_period() != null
                                && data.getOcrdata().getValid_period().length() == 8) {
                            String validPeriod = data.getOcrdata().getValid_period();
                            String endDate = DateUtils.ocrDateResultFormat2String(validPeriod);
                            SelectVendorTypeActivity.pinganRegisterBody.setBusinessLicenseValDate(endDate);                        }
                        // Address, registration number and name from OCR replace the stored values
                        // whether or not they are present.
                        SelectVendorTypeActivity.pinganRegisterBody.setBusinessAddress(data.getOcrdata().getAddress());
                        SelectVendorTypeActivity.pinganRegisterBody.setBusinessLicenseNo(data.getOcrdata().getReg_num());
                        SelectVendorTypeActivity.pinganRegisterBody.setMerchantName(data.getOcrdata().getName());
                    }else {
                        // When OCR fails, every field OCR can fill is cleared, so the form shows
                        // empty values instead of data from an earlier licence.
                        SelectVendorTypeActivity.pinganRegisterBody.setEstablishDate(null);
                        SelectVendorTypeActivity.pinganRegisterBody.setBusinessLicenseEffDate(null);
                        SelectVendorTypeActivity.pinganRegisterBody.setBusinessLicenseValDate(null);
                        SelectVendorTypeActivity.pinganRegisterBody.setBusinessAddress(null);
                        SelectVendorTypeActivity.pinganRegisterBody.setBusinessLicenseNo(null);
                        SelectVendorTypeActivity.pinganRegisterBody.setMerchantName(null);
                        //ocr失败
                    }
                    // OCR返回的数据

                    etBusinessLicenceNumber.setText(SelectVendorTypeActivity.pinganRegisterBody.getBusinessLicenseNo());
                    // Both the start-date field and the found-date field are filled from the
                    // business-licence effective date in the body.
                    tvBusinessLicenceStartDate.setText(SelectVendorTypeActivity.pinganRegisterBody.getBusinessLicenseEffDate());
                    tvFoundDate.setText(SelectVendorTypeActivity.pinganRegisterBody.getBusinessLicenseEffDate());
                    tvBusinessLicenceEndDate.setText(SelectVendorTypeActivity.pinganRegisterBody.getBusinessLicenseValDate());
                    etEnterpriseAddress.setText(SelectVendorTypeActivity.pinganRegisterBody.getBusinessAddress());
                    etEnterpriseFullName.setText(SelectVendorTypeActivity.pinganRegisterBody.getMerchantName());
                    // Shows the local compressed file instead of a returned URL, with caching
                    // turned off because the temporary file name is reused for the next upload.
                    GlideApp.with(PinganInputDataActivity.this).load(file).skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE).apply(new RequestOptions()
                            .transforms(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(PinganInputDataActivity.this, 4)))).into(ivBusinessLicence);
                }

                @Override
                protected void onFinish() {
                    super.onFinish();
                    // Closes the loading dialog created in onSubscribe.
                    CommonGrayDialog.closeDialog(mDialog);
                }

            });
        } else if (photoType == 1) {//门脸照片
            // Store-front photo is sent with upload type "4". The returned full URL, small URL and
            // path are written to the store-facade fields.
            RxRetrofit.getInstance().getService().uploadPictureWithoutocr("4", UserUtils.getLoginInfo().getVendorinfo().getId(), body).compose(new RxRetrofit.CommonTransformer<>()).subscribe(new BaseObserver<CommonResponse<FileInfoWithoutOcrResponseBody>>(this) {
                Dialog mDialog;

                @Override
                public void onSubscribe(Disposable d) {
                    super.onSubscribe(d);
                    mDialog = CommonGrayDialog.createLoadingDialog(PinganInputDataActivity.this, "");
                }

                @Override
                public void onNext(CommonResponse<FileInfoWithoutOcrResponseBody> commonResponse) {
                    super.onNext(commonResponse);
                    FileInfoWithoutOcrResponseBody data = commonResponse.getData();
                    SelectVendorTypeActivity.pinganRegisterBody.setStoreFacadeUrl(data.getImgShowUrl());
                    SelectVendorTypeActivity.pinganRegisterBody.setStoreFacadeSmallUrl(data.getSmallShowUrl());
                    SelectVendorTypeActivity.pinganRegisterBody.setStoreFacadePath(data.getPath());
                    GlideApp.with(PinganInputDataActivity.this).load(file).skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE).apply(new RequestOptions()
                            .transforms(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(PinganInputDataActivity.this, 4)))).into(ivStoreSign);
                }

                @Override
                protected void onFinish() {
                    super.onFinish();
                    CommonGrayDialog.closeDialog(mDialog);
                }

            });
        } else if (photoType == 2) {//店内照片
            // Interior photo is sent with upload type "5" and stored in the business-place fields.
            RxRetrofit.getInstance().getService().uploadPictureWithoutocr("5", UserUtils.getLoginInfo().getVendorinfo().getId(), body).compose(new RxRetrofit.CommonTransformer<>()).subscribe(new BaseObserver<CommonResponse<FileInfoWithoutOcrResponseBody>>(this) {
                Dialog mDialog;

                @Override
                public void onSubscribe(Disposable d) {
                    super.onSubscribe(d);
                    mDialog = CommonGrayDialog.createLoadingDialog(PinganInputDataActivity.this, "");
                }

                @Override
                public void onNext(CommonResponse<FileInfoWithoutOcrResponseBody> commonResponse) {
                    super.onNext(commonResponse);
                    FileInfoWithoutOcrResponseBody data = commonResponse.getData();

                        SelectVendorTypeActivity.pinganRegisterBody.setStoreBussinessPlaceUrl(data.getImgShowUrl());
                        SelectVendorTypeActivity.pinganRegisterBody.setStoreBussinessPlaceSmallUrl(data.getSmallShowUrl());
                        SelectVendorTypeActivity.pinganRegisterBody.setStoreBussinessPlacePath(data.getPath());

                    GlideApp.with(PinganInputDataActivity.this).load(file).skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE).apply(new RequestOptions()
                            .transforms(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(PinganInputDataActivity.this, 4)))).into(ivStoreInside);
                }

                @Override
                protected void onFinish() {
                    super.onFinish();
                    CommonGrayDialog.closeDialog(mDialog);
                }
            });
        } else if (photoType == 3) {//特殊行业资质
            // The upload type is the row tag as a string, for example "20" for array index 2. On
            // success, the same tag minus 18 picks the slot in the three static arrays.
            RxRetrofit.getInstance().getService().uploadPictureWithoutocr(currentView.getTag() + "", UserUtils.getLoginInfo().getVendorinfo().getId(), body).compose(new RxRetrofit.CommonTransformer<>()).subscribe(new BaseObserver<CommonResponse<FileInfoWithoutOcrResponseBody>>(this) {
                Dialog mDialog;

                @Override
                public void onSubscribe(Disposable d) {
                    super.onSubscribe(d);
                    mDialog = CommonGrayDialog.createLoadingDialog(PinganInputDataActivity.this, "");
                }

                @Override
                public void onNext(CommonResponse<FileInfoWithoutOcrResponseBody> commonResponse) {
                    super.onNext(commonResponse);
                    FileInfoWithoutOcrResponseBody data = commonResponse.getData();
                    // Updates path, small URL and full URL at the same index, so the row built in
                    // initView and the large-picture click keep pointing at the new image.
                    SelectVendorTypeActivity.specialAptitudePathArray[(Integer) currentView.getTag() - 18] = data.getPath();
                    SelectVendorTypeActivity.specialAptitudePictureUrlSmallArray[(Integer) currentView.getTag() - 18] = data.getSmallShowUrl();

                    SelectVendorTypeActivity.specialAptitudePictureUrlArray[(Integer) currentView.getTag() - 18] = data.getImgShowUrl();
                    // Loads into the ImageView saved when the reupload click happened, so that
                    // row's thumbnail is refreshed.
                    GlideApp.with(PinganInputDataActivity.this).load(file).skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE).apply(new RequestOptions()
                            .transforms(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(PinganInputDataActivity.this, 4)))).into(currentSpecialAptitude);
                }

                @Override
                protected void onFinish() {
                    super.onFinish();
                    CommonGrayDialog.closeDialog(mDialog);
                }
            });
        }
    }

    /**
     * Dispatches clicks from every view registered with this activity as listener. The special
     * aptitude rows use their own lambdas instead.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_next_step://下一步
                // Nothing is written back or opened until every required field and upload passes.
                if (!checkForm()) {
                    return;
                }


                // The widget text is copied back into the shared body so the next screen and any
                // return to this one see the edited values.
                SelectVendorTypeActivity.pinganRegisterBody.setBusinessLicenseNo(etBusinessLicenceNumber.getText().toString());
                SelectVendorTypeActivity.pinganRegisterBody.setMerchantName(etEnterpriseFullName.getText().toString());
                SelectVendorTypeActivity.pinganRegisterBody.setBusinessLicenseEffDate(tvBusinessLicenceStartDate.getText().toString());
                SelectVendorTypeActivity.pinganRegisterBody.setBusinessLicenseValDate(tvBusinessLicenceEndDate.getText().toString());
                SelectVendorTypeActivity.pinganRegisterBody.setEstablishDate(tvFoundDate.getText().toString());
                SelectVendorTypeActivity.pinganRegisterBody.setIndustryCode(etIndustryCode.getText().toString());
                SelectVendorTypeActivity.pinganRegisterBody.setMerchantShortName(etEnterpriseAlias.getText().toString());
                SelectVendorTypeActivity.pinganRegisterBody.setProvinceCode(provinceCode);
                SelectVendorTypeActivity.pinganRegisterBody.setCityCode(cityCode);
                SelectVendorTypeActivity.pinganRegisterBody.setCountyCode(countyCode);
                SelectVendorTypeActivity.pinganRegisterBody.setBusinessAddress(etEnterpriseAddress.getText().toString());
                // Routing depends on newUser and merchant type: "11" and "10" each open their own
                // bank-card screen. Any other type opens nothing.
                if(SelectVendorTypeActivity.newUser) {
                    if(TextUtils.equals(SelectVendorTypeActivity.pinganRegisterBody.getMerchantType(),"11")){
                        startActivity(new Intent(this,PinganUploadBankCardActivity.class));
                    }

                    if(TextUtils.equals(SelectVendorTypeActivity.pinganRegisterBody.getMerchantType(),"10")){
                        startActivity(new Intent(this,PinganUploadEnterpriseBankCardActivity.class));
                    }

                }else{//老用户
                    if(TextUtils.equals(SelectVendorTypeActivity.pinganRegisterBody.getMerchantType(),"11")){
                        startActivity(new Intent(this,InputVendorBankCardActivity.class));
                    }

                    if(TextUtils.equals(SelectVendorTypeActivity.pinganRegisterBody.getMerchantType(),"10")){
                        startActivity(new Intent(this,PinganInputEnterpriseBankCardActivity.class));
                    }

                }
                break;
            case R.id.ib_back://返回
                finish();
                break;
            case R.id.iv_business_licence:
                // The full-size URL is shown, while the thumbnail was loaded from the small URL.
                hideKeyboard(ivBusinessLicence);
                new LargePictureDialog(this, SelectVendorTypeActivity.pinganRegisterBody.getBusinessLicenseUrl()).show();
                break;
            case R.id.tv_reupload_business_licence:
                // Sets the slot before the dialog so onActivityResult routes the file to the OCR
                // upload.
                photoType = 0;
                showPhotoTypeDialog();
                break;
            case R.id.tv_business_licence_start_date://营业执照生效日期
                hideKeyboard(tvBusinessLicenceStartDate);
                // Shows a date picker that writes yyyy-MM-dd text. If the current text parses in
                // that format, the picker opens on that date; otherwise it opens on its default
                // date.
                TimePickerView pvTimeStart = new TimePickerBuilder(this, (date, v1) -> {//选中事件回调
                    tvBusinessLicenceStartDate.setText(DateUtils.dateFormat2String(date, "yyyy-MM-dd"));
                }).setSubmitColor(getResources().getColor(R.color.color_button_primary_default)).setCancelColor(getResources().getColor(R.color.color_button_primary_default))
                        .build();

                Date dateStart = DateUtils.stringParse2Date(tvBusinessLicenceStartDate.getText().toString(), "yyyy-MM-dd");
                if (dateStart != null) {
                    Calendar calendarStart = Calendar.getInstance();
                    // 设置日期
                    calendarStart.setTime(dateStart);
                    pvTimeStart.setDate(calendarStart);
                }
                pvTimeStart.show();
                break;
            // Same picker flow as the start date, for the expiry field.
            case R.id.tv_business_licence_end_date:
                hideKeyboard(tvBusinessLicenceEndDate);
                TimePickerView pvTimeEnd = new TimePickerBuilder(this, (date, v1) -> {//选中事件回调
                    tvBusinessLicenceEndDate.setText(DateUtils.dateFormat2String(date, "yyyy-MM-dd"));
                }).setSubmitColor(getResources().getColor(R.color.color_button_primary_default)).setCancelColor(getResources().getColor(R.color.color_button_primary_default))
                        .build();

                Date dateEnd = DateUtils.stringParse2Date(tvBusinessLicenceEndDate.getText().toString(), "yyyy-MM-dd");
                if (dateEnd != null) {
                    Calendar calendarEnd = Calendar.getInstance();
                    // 设置日期
                    calendarEnd.setTime(dateEnd);
                    pvTimeEnd.setDate(calendarEnd);
                }
                pvTimeEnd.show();
                break;
            // Same picker flow again, for the founding-date field.
            case R.id.tv_found_date: // 成立日期
                hideKeyboard(tvFoundDate);
                TimePickerView pvTimeFound = new TimePickerBuilder(this, (date, v1) -> {//选中事件回调
                    tvFoundDate.setText(DateUtils.dateFormat2String(date, "yyyy-MM-dd"));
                }).setSubmitColor(getResources().getColor(R.color.color_button_primary_default)).setCancelColor(getResources().getColor(R.color.color_button_primary_default))
                        .build();

                Date dateFound = DateUtils.stringParse2Date(tvFoundDate.getText().toString(), "yyyy-MM-dd");
                if (dateFound != null) {
                    Calendar calendarFound = Calendar.getInstance();
                    // 设置日期
                    calendarFound.setTime(dateFound);
                    pvTimeFound.setDate(calendarFound);
                }
                pvTimeFound.show();
                break;
            case R.id.tv_enterprise_area://地区选择
                // An empty province list means the load failed or is still running. The toast
                // points the user to pull-to-refresh, which reloads only in that state.
                if (provinceList.size() == 0) {
                    ToastUtils.showShort("无省市数据,请下拉以刷新数据");
                    return;
                }
                hideKeyboard(tvEnterpriseArea);
                setCitySelectorDialog();
                break;
            case R.id.iv_store_sign:
                hideKeyboard(ivStoreSign);
                new LargePictureDialog(this, SelectVendorTypeActivity.pinganRegisterBody.getStoreFacadeUrl()).show();
                break;
            case R.id.tv_reupload_store_sign:
                photoType = 1;
                showPhotoTypeDialog();
                break;
            case R.id.iv_store_inside:
                hideKeyboard(ivStoreInside);
                new LargePictureDialog(this, SelectVendorTypeActivity.pinganRegisterBody.getStoreBussinessPlaceUrl()).show();
                break;
            case R.id.tv_reupload_store_inside:
                photoType = 2;
                showPhotoTypeDialog();
                break;
            case R.id.tv_query_industry_code://查询行业代码
                // The dialog is shown before its content is set. Setting the content view after
                // show replaces the layout the AlertDialog put in place when it was shown.
                Dialog dialog = new android.support.v7.app.AlertDialog.Builder(this).create();
                // An empty ColorDrawable makes the window background transparent, so only the
                // inflated layout is visible.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
                dialog.show();
                View view = LayoutInflater.from(this).inflate(R.layout.dialog_industry_code, null);
                PinganInputDataActivity activity = this;
                // Closes the dialog first, then opens the in-app web view with the URL passed as
                // the "url" extra.
                view.findViewById(R.id.btn_query_industry_code).setOnClickListener(v1 -> {
                    dialog.dismiss();
                    Intent intent = new Intent(activity, CommonWebViewActivity.class);
                    intent.putExtra("url", "https://pda.example/industry.html");
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                    activity.startActivity(intent);
                });
                dialog.setContentView(view);
                break;
        }
    }

    // 省市县选择框
    private void setCitySelectorDialog() {
        // Builds and shows the three-level area picker over the parallel lists, starting at the
        // positions saved in option1 to option3.
        PinganInputDataActivity activity = this;
        // On confirm, joins the province, city and county names with no separator. A blank
        // placeholder adds nothing, so a province with no cities shows just its own name. The
        // three codes and positions are saved as well.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, (options1, option2, options3, v) -> {
            //返回的分别是三个级别的选中位置
            String tx = provinceList.get(options1).getProvinceName()
                    + cityList.get(options1).get(option2).getCityName()
                    + countyList.get(options1).get(option2).get(options3).getCountyName();
            // In this code the area text is set only here. checkForm's empty-area check therefore
            // requires a picker choice during this visit, and that choice also sets the codes.
            activity.tvEnterpriseArea.setText(tx);
            activity.provinceCode = provinceList.get(options1).getProvinceCode();
            activity.cityCode = cityList.get(options1).get(option2).getCityCode();
            activity.countyCode = countyList.get(options1).get(option2).get(options3).getCountyCode();
            // Saved so the next call to setCitySelectorDialog preselects the same positions.
            activity.option1 = options1;
            activity.option2 = option2;
            activity.option3 = options3;
        }).setDividerColor(Color.BLACK)
                .setCancelColor(Color.BLACK)
                .setSubmitColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .setSelectOptions(option1, option2, option3)//默认选中项
                .build();
        //三级联动效果
        pvOptions.setPicker(provinceList, cityList, countyList);
        // setPicker runs before show, with the three lists whose alignment getProvinceData builds.
        pvOptions.show();
    }

    /**
     * Checks fields in a fixed order and stops at the first failure, so only one toast is shown
     * per press. The three upload checks test for a null path, and a path exists once that upload
     * has succeeded.
     */
    private boolean checkForm() {
        // Text fields are checked first, in screen order, so a missing licence number is reported
        // before any later field.
        if (TextUtils.isEmpty(etBusinessLicenceNumber.getText())) {
            ToastUtils.showShort("营业执照号不能为空");
            return false;
        }

        if (TextUtils.isEmpty(etEnterpriseFullName.getText())) {
            ToastUtils.showShort("商户名称不能为空");
            return false;
        }

        if (TextUtils.isEmpty(tvBusinessLicenceStartDate.getText())) {
            ToastUtils.showShort("营业执照生效日不能为空");
            return false;
        }

        if (TextUtils.isEmpty(tvBusinessLicenceEndDate.getText())) {
            ToastUtils.showShort("营业执照到期日不能为空");
            return false;
        }

        if (TextUtils.isEmpty(tvFoundDate.getText())) {
            ToastUtils.showShort("成立日期不能为空");
            return false;
        }

        if (TextUtils.isEmpty(etIndustryCode.getText())) {
            ToastUtils.showShort("行业代码不能为空");
            return false;
        }

        if (TextUtils.isEmpty(etEnterpriseAlias.getText())) {
            ToastUtils.showShort("商户简称不能为空");
            return false;
        }

        if (TextUtils.isEmpty(tvEnterpriseArea.getText())) {
            ToastUtils.showShort("请选择省市地址");
            return false;
        }

        if (TextUtils.isEmpty(etEnterpriseAddress.getText())) {
            ToastUtils.showShort("详细地址不能为空");
            return false;
        }

        // A null path means this slot has no successful upload yet. The OCR branch sets this path
        // even when recognition fails.
        if (SelectVendorTypeActivity.pinganRegisterBody.getBusinessLicensePath() == null) {
            ToastUtils.showShort("请上传营业执照");
            return false;
        }

        if (SelectVendorTypeActivity.pinganRegisterBody.getStoreFacadePath() == null) {
            ToastUtils.showShort("请上传门面照片");
            return false;
        }
        if (SelectVendorTypeActivity.pinganRegisterBody.getStoreBussinessPlacePath() == null) {
            ToastUtils.showShort("请上传店内照片");
            return false;
        }

        return true;
    }
}
