/*
 * Runs a form screen where the user enters a name, a phone number, an SMS verification code and a
 * list of serial numbers, and attaches photos, then submits everything as one
 * TriplicateFormRequestBody. Each photo, from the gallery or the camera, is compressed and
 * uploaded on its own as soon as it is picked. The server's file id goes into mFileData and its
 * thumbnail URL into photoList, and the grid of photos is drawn from photoList. Both lists grow in
 * step, so index i of one matches index i of the other. On submit, checkFormInfo validates the
 * fields and copies them into mName, mPhone and mPhoneCode before the request body is built from
 * them, the login info, the file ids and the serial numbers.
 */
package com.example.am.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.am.BuildConfig;
import com.example.am.R;
import com.example.am.adapter.TriplicateAdapter;
import com.example.am.base.BaseActivity;
import com.example.am.common.http.BaseException;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.RxRetrofit;
import com.example.am.constant.AppConfig;
import com.example.am.model.AuthCodeRequestBody;
import com.example.am.model.CommonResponse;
import com.example.am.model.FileInfo;
import com.example.am.model.LoginCodeResponseBody;
import com.example.am.model.LoginInfo;
import com.example.am.model.TriplicateFormRequestBody;
import com.example.am.util.ChineseNameFilter;
import com.example.am.util.DateUtils;
import com.example.am.util.FileUtils;
import com.example.am.util.GlideApp;
import com.example.am.util.ImageTool;
import com.example.am.util.NoSpaceFilter;
import com.example.am.util.RegularExpressionUtil;
import com.example.am.util.StatusBarUtil;
import com.example.am.util.ToastUtils;
import com.example.am.util.UIUtil;
import com.example.am.util.UserUtils;
import com.example.am.view.ActionSheetDialog;
import com.example.am.view.CommonGrayDialog;
import com.example.am.view.GetAuthCodeButton;
import com.example.am.view.ListViewCompat;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Screen state lives in the lists below, and every change to them is followed by an adapter notify
 * so the ListView and GridView redraw.
 */
public class TriplicateFormActivity extends BaseActivity {
    private ImageButton ibBack;
    private GetAuthCodeButton btn_getPhoneCode;
    private Button btn_submit, btn_addNumber;
    private EditText et_Name, et_phone, et_orderId, et_number, et_phoneCode;
    private ListViewCompat lvTriplicateForm;
    private TriplicateAdapter mTriplicateAdapter;
    /**
     * Serial numbers already added, shown by mTriplicateAdapter and sent as SnBean entries on
     * submit.
     */
    private List<String> mTriplicateData;
    /**
     * Server file ids of uploaded photos, kept in the same order as the photo entries in
     * photoList.
     */
    private List<String> mFileData;
    private LoginInfo.StoreInfo mStoreInfo;
    private String mName, mPhone, mPhoneCode;
    public static int MAX_PHOTO_COUNT = 100;

    /**
     * Marker entry kept as the last element of photoList; its grid cell opens the source picker
     * instead of showing a photo.
     */
    private static final String IMG_ADD_TAG = "a";
    /**
     * Request codes that onActivityResult uses to tell a camera capture apart from a gallery pick.
     */
    private static final int TAKE_PICTURE = 0x000001;
    private static final int TAKE_FOLDER = 2;
    private LinearLayout photo_layout;
    /**
     * Overwritten with a real file path in requestCameraPermission before each capture.
     */
    private String photoPath = "temp_photo.png";
    private GVAdapter adapter;
    /**
     * Thumbnail URLs followed by IMG_ADD_TAG. After two uploads it holds [url1, url2, IMG_ADD_TAG]
     * while mFileData holds [id1, id2].
     */
    private List<String> photoList = new ArrayList<>();
    private GridView gridView;
    private Uri imageUri;
    private String phone;

    /**
     * Both lists are created here so they exist before initDates hands mTriplicateData to its
     * adapter.
     */
    public TriplicateFormActivity() {
        mTriplicateData = new ArrayList<>();
        mFileData = new ArrayList<>();
    }

    @Override
    protected void initTopBar() {
        unableNav();
        UIUtil.setStatusBarColor(this, R.color.color_button_primary_default);
    }

    @Override
    protected void initStateBar() {

    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_triplicate_layout);
    }

    @Override
    protected void initView() {
        ibBack = findViewById(R.id.ib_back);
        btn_getPhoneCode = findViewById(R.id.btn_getPhoneCode);
        btn_submit = findViewById(R.id.btn_submit);
        btn_addNumber = findViewById(R.id.btn_addNumber);
        lvTriplicateForm = findViewById(R.id.lvTriplicateForm);
        et_phoneCode = findViewById(R.id.et_phoneCode);
        et_Name = findViewById(R.id.et_name);
        et_Name.setFilters(new InputFilter[]{new ChineseNameFilter(), new NoSpaceFilter()});
        et_phone = findViewById(R.id.et_phone);
        et_orderId = findViewById(R.id.et_order_number);
        et_orderId.setFilters(new InputFilter[]{new NoSpaceFilter()});
        et_number = findViewById(R.id.et_number);
        et_number.setFilters(new InputFilter[]{new NoSpaceFilter()});
        gridView = findViewById(R.id.gridview);
        photo_layout = findViewById(R.id.photo_layout);
    }

    @Override
    protected void initListener() {
        ibBack.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        btn_getPhoneCode.setOnClickListener(this);
        btn_addNumber.setOnClickListener(this);
    }

    /**
     * Uses the views found in initView, so it must run after that method. Seeding photoList with
     * the marker makes the grid open with a single add cell.
     */
    @Override
    protected void initDates() {
        photoList.add(IMG_ADD_TAG);
        // The store info is read once here and later supplies the brand for the submit request.
        mStoreInfo = UserUtils.getLoginInfo().getUserAtStore();
        mTriplicateAdapter = new TriplicateAdapter(this, mTriplicateData, R.layout.item_tiplicate_layout);
        lvTriplicateForm.setAdapter(mTriplicateAdapter);
        adapter = new GVAdapter();
        gridView.setAdapter(adapter);
        TriplicateFormActivity activity = this;
        // Only the marker cell reacts to a tap; tapping a photo cell does nothing here.
        gridView.setOnItemClickListener((parent, view1, position, id) -> {
            if (TextUtils.equals(photoList.get(position), IMG_ADD_TAG)) {
                // The sheet offers two sources: the gallery path asks for storage permission and
                // then picks an image, while the camera path goes through requestCameraPermission.
                new ActionSheetDialog(activity).builder().setCanceledOnTouchOutside(true).setTitle("请选择").setCanceledOnTouchOutside(false).addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue,
                        which -> new RxPermissions(activity).requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .subscribe(new Consumer<Permission>() {
                                    @Override
                                    public void accept(Permission permission) throws Exception {
                                        // On grant, the picker result comes back to
                                        // onActivityResult with TAKE_FOLDER.
                                        if (permission.granted) {
                                            Intent intent = new Intent(Intent.ACTION_PICK);
                                            intent.setType("image/*");
                                            activity.startActivityForResult(intent, TAKE_FOLDER);
                                        } else {
                                            // Rationale is true when the user denied without
                                            // choosing not to be asked again, so the two dialogs
                                            // split "allow next time" from "enable it in
                                            // settings"; neither button does anything beyond
                                            // closing.
                                            if (permission.shouldShowRequestPermissionRationale) {
                                                new AlertDialog.Builder(activity).setTitle("需要读写手机存储权限,请点击允许授予权限").setCancelable(false).setPositiveButton("确定", (dialog, which1) -> {
                                                }).create().show();
                                            } else {
                                                new AlertDialog.Builder(activity).setTitle("需要读写手机存储权限,请开启权限后重试").setCancelable(false).setPositiveButton("确定", (dialog, which2) -> {
                                                }).create().show();
                                            }
                                        }
                                    }
                                })).addSheetItem("照相", ActionSheetDialog.SheetItemColor.Blue, which -> activity.requestCameraPermission()).show();
            }
        });
        refreshAdapter();
    }

    /**
     * Asks for the camera permission and, once granted, starts the camera to write a full-size
     * image to a new file rather than return a thumbnail.
     */
    @SuppressLint("CheckResult")
    public void requestCameraPermission() {
        TriplicateFormActivity activity = this;
        // The capture path is stored in photoPath before the camera starts, because the result
        // intent for TAKE_PICTURE carries no path and onActivityResult reads the field instead.
        new RxPermissions(this).requestEach(Manifest.permission.CAMERA).subscribe(permission -> {
            if (permission.granted) {
                // The name has second resolution, e.g. 14 digits from getTimes plus ".jpg".
                String hdFileName = getTimes();
                // Without external storage the capture is abandoned with a toast before any intent
                // is sent.
                if (!FileUtils.existSDCard()) {
                    ToastUtils.showShort("未检测到存储卡");
                    return;
                }
                File fileSD = new File(AppConfig.YINTU_EXTERNAL_CACHE_PATH_IMG, hdFileName + ".jpg");
                // Only the parent folders are created; the camera app creates the file itself.
                if (!fileSD.exists()) {
                    fileSD.getParentFile().mkdirs();
                }
                photoPath = fileSD.getAbsolutePath();

                Intent intent1 = new Intent("android.media.action.IMAGE_CAPTURE");
                // Below API 23 a plain file Uri is passed. From 23 on, a FileProvider content Uri
                // is used, with a read grant so the camera app can reach the file.
                if (Build.VERSION.SDK_INT < 23) {
                    intent1.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
                } else {
                    intent1.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, BuildConfig.FILE_PROVIDER_AUTHORITY, new File(photoPath)));
                    intent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                activity.startActivityForResult(intent1, TAKE_PICTURE);
            } else {
                if (permission.shouldShowRequestPermissionRationale) {
                    new AlertDialog.Builder(activity).setTitle("拍照上传需要相机权限,请点击允许授予权限").setPositiveButton("确定", (dialog, which) -> {
                    }).create().show();
                } else {
                    new AlertDialog.Builder(activity).setTitle("拍照上传需要相机权限,请开启权限后重试").setPositiveButton("确定", (dialog, which) -> {

                    }).create().show();
                }
            }
        });
    }

    /**
     * Same storage-permission request as the gallery path, but a denial closes the activity once
     * the dialog button is pressed; a grant does nothing further.
     */
    @SuppressLint("CheckResult")
    public void requestStoragePermission() {
        TriplicateFormActivity activity = this;
        new RxPermissions(this).requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(permission -> {
            if (!permission.granted) {
                if (permission.shouldShowRequestPermissionRationale) {
                    new AlertDialog.Builder(activity).setTitle("需要读写手机存储权限,请点击允许授予权限").setCancelable(false).setPositiveButton("确定", (dialog, which) -> activity.finish()).create().show();
                } else {
                    new AlertDialog.Builder(activity).setTitle("需要读写手机存储权限,请开启权限后重试").setCancelable(false).setPositiveButton("确定", (dialog, which1) -> activity.finish()).create().show();
                }
            }
        });
    }

    /**
     * The system can destroy this activity while the camera app is in front. Saving photoPath lets
     * onActivityResult still find the captured file after re-creation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photoPath", photoPath);
    }

    /**
     * Restores the capture path saved above so a TAKE_PICTURE result reads the right file.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        photoPath = savedInstanceState.getString("photoPath");
    }

    /**
     * Resolves the chosen image to a file path, compresses it, saves a copy and uploads it. On
     * success the grid and mFileData gain one entry each.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String filePath = "";

        switch (requestCode) {
            // A gallery result with no intent means nothing was picked; otherwise the content Uri
            // is turned into a file path by ImageTool.
            case TAKE_FOLDER:
                if (data == null) {
                    return;
                } else {
                    Uri orgUri = data.getData();
                    filePath = ImageTool.getImageAbsolutePath(this, orgUri);
                }
                break;
            case TAKE_PICTURE:
                // A cancelled capture returns here, leaving any file at photoPath unused.
                if (resultCode == RESULT_OK) {
                    filePath = photoPath;
                } else if (resultCode == RESULT_CANCELED) {
                    return;
                }
                break;
            default:
                break;
        }
        // The compressed copy is saved under "tripleForm" plus the current milliseconds, so
        // successive uploads get distinct names.
        Bitmap mBitmap = FileUtils.compressImage(this, filePath, 500);
        String newFilePath = FileUtils.saveCompressedImage(mBitmap, "tripleForm" + System.currentTimeMillis() + ".jpg");

        File file = new File(newFilePath);
        // Sent as a multipart part named "file" with type image/jpg. The loading dialog is opened
        // in onSubscribe and closed in onFinish.
        RxRetrofit.getInstance().getService().uploadFile(MultipartBody.Part.createFormData("file", file.getName(), RequestBody.create(MediaType.parse("image/jpg"), file))).compose(new RxRetrofit.CommonTransformer<>()).subscribe(new BaseObserver<CommonResponse<FileInfo>>(this) {

            Dialog dialog;

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                dialog = CommonGrayDialog.createLoadingDialog(TriplicateFormActivity.this, "正在上传图片");
            }


            // Pops the trailing marker, appends the thumbnail URL and re-appends the marker, so
            // the marker stays last and the add cell stays at the end of the grid.
            @Override
            public void onNext(CommonResponse<FileInfo> fileInfoCommonResponse) {
                super.onNext(fileInfoCommonResponse);
                FileInfo info = fileInfoCommonResponse.getData();
                String fileId = info.getFileId();
                mFileData.add(fileId);
                removeItem();
                photoList.add(info.getSmallShowUrl());
                photoList.add(IMG_ADD_TAG);
                refreshAdapter();
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                if (dialog != null) {
                    CommonGrayDialog.closeDialog(dialog);
                }
            }
        });
    }

    /**
     * Grid adapter that draws photoList directly, so any change to that list needs a
     * refreshAdapter call to show.
     */
    private class GVAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return photoList.size();
        }

        @Override
        public Object getItem(int position) {
            return photoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycles cells through a ViewHolder stored in the view tag. Listeners and visibility are
         * set again on every bind because a recycled view may have shown another entry.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getApplication()).inflate(R.layout.activity_add_photo_gv_items, parent, false);
                holder = new ViewHolder();//ViewHolder在最下面
                holder.imageView = convertView.findViewById(R.id.main_gridView_item_photo);
                holder.ivDeleteImg = convertView.findViewById(R.id.main_gridView_item_cb);
                //将ViewHolder与View绑定
                convertView.setTag(holder);
            } else {
                holder = ((ViewHolder) convertView.getTag());
            }
            // The delete icon appears on photo cells only, so the marker cell can never be
            // removed.
            if (!TextUtils.equals(photoList.get(position), IMG_ADD_TAG)) {
                holder.ivDeleteImg.setVisibility(View.VISIBLE);
            } else {
                holder.ivDeleteImg.setVisibility(View.GONE);
            }
            // Every cell, the marker included, goes through Glide with the same placeholder
            // drawable.
            GlideApp.with(getApplication()).load(photoList.get(position)).centerCrop()
                    .placeholder(R.drawable.phonet).into(holder.imageView);
            // The same position is removed from both lists to keep them in step. With [url1, url2,
            // IMG_ADD_TAG] and [id1, id2], deleting position 1 leaves [url1, IMG_ADD_TAG] and
            // [id1].
            holder.ivDeleteImg.setOnClickListener(v1 -> {
                photoList.remove(position);
                mFileData.remove(position);
                refreshAdapter();
            });
            return convertView;
        }

        private class ViewHolder {
            ImageView imageView;
            ImageView ivDeleteImg;
        }
    }

    /**
     * Drops the last element of photoList, which is the marker when called from the upload
     * callback; on an empty list it does nothing.
     */
    private void removeItem() {
        if (photoList.size() != 0) {
            photoList.remove(photoList.size() - 1);
        }
    }

    /**
     * The translucent status bar is set before super.onCreate, ahead of any setup BaseActivity
     * does there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.setTranslucentCustom(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Dispatches the four buttons. The serial-number field is read once up front because both
     * submit and add use it.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Trimmed, so input made only of spaces counts as empty.
        String sn = et_number.getText().toString().trim();
        switch (v.getId()) {
            case R.id.btn_submit:
                //判断车架号是否有值
                if (!sn.isEmpty()) {
                    // A number typed but not yet added is moved into the list before validation,
                    // so it counts toward the "at least one number" check, and the field is
                    // cleared even if validation then fails.
                    mTriplicateData.add(sn);
                    mTriplicateAdapter.notifyDataSetChanged();
                    et_number.setText("");
                }
                // checkFormInfo fills mPhone, mName and mPhoneCode as a side effect, and the
                // request body below depends on that.
                if (checkFormInfo()) {
                    String vendor = UserUtils.getLoginInfo().getVendorinfo().getId();
                    int storeId = UserUtils.getLoginInfo().getUserAtStore().getStoreId();
                    String createManId = UserUtils.getLoginInfo().getUserInfo().getUserId();
                    List<TriplicateFormRequestBody.FileBean> file = new ArrayList<>();
                    for (String s : mFileData) {
                        file.add(new TriplicateFormRequestBody.FileBean(s));
                    }
                    List<TriplicateFormRequestBody.SnBean> sn1 = new ArrayList<>();
                    for (String s : mTriplicateData) {
                        sn1.add(new TriplicateFormRequestBody.SnBean(s));
                    }
                    // The creation date is taken on the device at submit time, and a fresh
                    // UserUtils UUID is included with each request.
                    TriplicateFormRequestBody requestBody = new TriplicateFormRequestBody(vendor, UserUtils.getUUID(), mStoreInfo.getBrand(), storeId, createManId, mPhone, mName, DateUtils.getCurrentDate(), mPhoneCode, file, sn1);
                    RxRetrofit.getInstance().getService().uploadTriplicateForm(requestBody).compose(new RxRetrofit.CommonTransformer<>()).subscribe(new BaseObserver<CommonResponse<String>>(this) {
                        Dialog dialog;

                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);
                            dialog = CommonGrayDialog.createLoadingDialog(TriplicateFormActivity.this, "正在提交");
                        }

                        // On success, the dialog is closed here as well as in onFinish because
                        // finish() follows at once; the null check in onFinish allows the second
                        // close.
                        @Override
                        public void onNext(CommonResponse<String> stringCommonResponse) {
                            super.onNext(stringCommonResponse);
                            CommonGrayDialog.closeDialog(dialog);
                            ToastUtils.showShort("提交成功");
                            finish();
                        }

                        @Override
                        protected void onFinish() {
                            super.onFinish();
                            if (dialog != null) {
                                CommonGrayDialog.closeDialog(dialog);
                            }
                        }
                    });
                }
                break;
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_getPhoneCode:
                if (checkPhoneInfo(et_phone)) {
                    // With no login info, "0" is sent as the vendor id so a code can still be
                    // requested.
                    String vendorInfo = UserUtils.getLoginInfo() == null ? "0" : UserUtils.getLoginInfo().getVendorinfo().getId();
                    // Uses the phone field that checkPhoneInfo just filled with the space-stripped
                    // number.
                    AuthCodeRequestBody body = new AuthCodeRequestBody("5", phone, vendorInfo);
                    RxRetrofit.getInstance().getService().getAuthCode(body).compose(new RxRetrofit.CommonTransformer<>()).subscribe(new BaseObserver<CommonResponse<LoginCodeResponseBody>>(this) {
                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);
                            // The button goes from SENDING to SENDED on success, or back to NOMAL
                            // on error so the user can try again.
                            btn_getPhoneCode.setState(GetAuthCodeButton.State.SENDING);
                        }

                        @Override
                        public void onNext(CommonResponse<LoginCodeResponseBody> loginCodeResponseBodyCommonResponse) {
                            super.onNext(loginCodeResponseBodyCommonResponse);
                            ToastUtils.showShort("验证码已发送,请注意查收");
                            btn_getPhoneCode.setState(GetAuthCodeButton.State.SENDED);
                            et_phoneCode.requestFocus();
                        }

                        @Override
                        public void onError(BaseException e) {
                            super.onError(e);
                            btn_getPhoneCode.setState(GetAuthCodeButton.State.NOMAL);
                        }
                    });
                }
                break;
            case R.id.btn_addNumber:
                // Adds the typed number only when it is non-empty and not already listed. With [A,
                // B], entering B shows a toast and leaves the list and field unchanged.
                if (sn.isEmpty()) {
                    ToastUtils.showShort("请输入车架号");
                } else {
                    // notSame becomes true when a duplicate is found, and the scan stops at the
                    // first match.
                    boolean notSame = false;
                    for (int i = 0; i < mTriplicateData.size(); i++) {
                        if (TextUtils.equals(mTriplicateData.get(i), sn)) {
                            ToastUtils.showShort("车架号不能重复添加");
                            notSame = true;
                            break;
                        }
                    }
                    if (!notSame) {
                        mTriplicateData.add(sn);
                        mTriplicateAdapter.notifyDataSetChanged();
                        et_number.setText("");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Strips every space, not only the outer ones, stores the result in phone for the auth-code
     * request, and returns whether it passes the phone pattern. A failure shows a toast.
     */
    private boolean checkPhoneInfo(EditText et_phone) {
        phone = et_phone.getText().toString().replaceAll(" ", "").trim();
        if (!RegularExpressionUtil.isPhone(phone)) {
            ToastUtils.showShort("请输入正确的手机号码");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Checks in a fixed order (phone, code, name, at least one serial number, at least one
     * uploaded photo) and returns false at the first failure with its toast. Only the first
     * problem is reported per tap.
     */
    private boolean checkFormInfo() {
        mPhone = et_phone.getText().toString().trim();
        mName = et_Name.getText().toString().trim();
        mPhoneCode = et_phoneCode.getText().toString().trim();
        et_number.getText().toString().trim();
        if (!RegularExpressionUtil.isPhone(mPhone)) {
            ToastUtils.showShort("请填写正确的手机号");
            return false;
        } else if (mPhoneCode.isEmpty()) {
            ToastUtils.showShort("请填写验证码");
            return false;
        } else if (mName.isEmpty()) {
            ToastUtils.showShort("请填写姓名");
            return false;
        } else if (mTriplicateData.size() == 0) {
            ToastUtils.showShort("请输入车架号");
            return false;
        } else if (mFileData.isEmpty() || mFileData.size() <= 0) {
            ToastUtils.showShort("请上传三联单照片");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Formats the current local time as yyyyMMddHHmmss, used as the base name for camera captures.
     */
    public static String getTimes() {
        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        return sdf.format(d);
    }

    /**
     * Called after each change to photoList. It recreates the list or adapter if either is
     * missing, so it is safe to call before initDates has built the adapter.
     */
    private void refreshAdapter() {
        if (photoList == null) {
            photoList = new ArrayList<>();
        }
        if (adapter == null) {
            adapter = new GVAdapter();
        }
        adapter.notifyDataSetChanged();
    }
}
