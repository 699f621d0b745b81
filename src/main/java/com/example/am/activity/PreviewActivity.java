/*
 * Shows the details of one electronic bill passed in by the caller and lets the user confirm it
 * with an SMS code. The bill arrives as a serialized extra under "info", which initView reads and
 * which later steps reuse. initDates fills the customer fields and loads the preview image. The
 * code button asks the server to send a code to the bill's client phone. The confirm button sends
 * that code, the etDianjihao text and IDs from the bill and the logged-in user, and closes the
 * screen when the server accepts them.
 */
package com.example.am.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.am.R;
import com.example.am.base.BaseActivity;
import com.example.am.common.http.BaseException;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.RxRetrofit;
import com.example.am.model.AuthCodeRequestBody;
import com.example.am.model.CommonResponse;
import com.example.am.model.ElectronicsInfo;
import com.example.am.model.LoginCodeResponseBody;
import com.example.am.model.LoginInfo;
import com.example.am.model.QualityCompleteRequestBody;
import com.example.am.util.GlideApp;
import com.example.am.util.ToastUtils;
import com.example.am.util.UIUtil;
import com.example.am.util.UserUtils;
import com.example.am.view.CommonGrayDialog;
import com.example.am.view.GetAuthCodeButton;

import io.reactivex.disposables.Disposable;

/**
 * The back arrow, the code button and the confirm button all route through the single onClick
 * switch below, matched by view ID.
 */
public class PreviewActivity extends BaseActivity {
    /**
     * The bill being confirmed; the title, the customer fields and both server requests read from
     * it.
     */
    private ElectronicsInfo info;
    private TextView tvCustomerName, tvCustomerPhone, tvCustomerTime;
    private EditText etCode,etDianjihao;
    private ImageView imgPreviewImg;
    private GetAuthCodeButton btnGetCodeForElectronics;
    private Button btnElectronics;
    private ImageButton ibBack;
    /**
     * Image address taken from the bill, kept so Glide can load it into the preview view.
     */
    private String imagUrl;
    TextView tvTitle;

    @Override
    protected void initTopBar() {
        unableNav();
        UIUtil.setStatusBarColor(this,R.color.color_button_primary_default);
    }
    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_preview);
    }

    @Override
    protected void initStateBar() {

    }

    @Override
    protected void initView() {
        ibBack = (ImageButton) findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);

        tvTitle = (TextView) findViewById(R.id.tv_title);

        // The launching intent must carry an ElectronicsInfo under "info"; the next line
        // dereferences it straight away, so a missing extra stops the screen here.
        info = (ElectronicsInfo) getIntent().getSerializableExtra("info");
        // The title joins the client name and the bill ID with a spaced dash, e.g. name "A" and
        // bill "100" give "A - 100".
        tvTitle.setText(info.getClientName()+" - "+info.getBillId());

        tvCustomerTime = (TextView) findViewById(R.id.tv_customer_time);
        tvCustomerName = (TextView) findViewById(R.id.tv_customer_name);
        tvCustomerPhone = (TextView) findViewById(R.id.tv_customer_phone);
        btnGetCodeForElectronics = (GetAuthCodeButton) findViewById(R.id.btn_getCodeForElectronics);
        etCode = (EditText) findViewById(R.id.et_code);
        etDianjihao = (EditText) findViewById(R.id.et_dianjihao);
        imgPreviewImg = (ImageView) findViewById(R.id.img_preview_img);
        btnElectronics = (Button) findViewById(R.id.btn_Electronics);

    }

    @Override
    protected void initListener() {
        btnElectronics.setOnClickListener(this);
        btnGetCodeForElectronics.setOnClickListener(this);
    }

    @Override
    protected void initDates() {
        // Relies on info and the text views already being set by initView, so it has to run after
        // initView.
        imagUrl = info.getShowUrl();
        tvCustomerName.setText("客户姓名:" + info.getClientName());
        tvCustomerPhone.setText("客户电话:" + info.getClientPhone());
        tvCustomerTime.setText("三联单创建时间:" + info.getCreateDate());
        GlideApp.with(this).load(imagUrl).into(imgPreviewImg);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ib_back: //退出
                finish();
                break;
            case R.id.btn_getCodeForElectronics: //获取验证码
                // The code goes to the client phone stored on the bill, not to the logged-in user.
                // When no login info is stored, "0" is sent as the vendor ID instead of
                // dereferencing a null login.
                AuthCodeRequestBody authCodeRequestBody = new AuthCodeRequestBody("6", info.getClientPhone(), UserUtils.getLoginInfo() == null ? "0" : UserUtils.getLoginInfo().getVendorinfo().getId());
                RxRetrofit.getInstance()
                        .getService()
                        .getAuthCode(authCodeRequestBody)
                        .compose(new RxRetrofit.CommonTransformer<>())
                        .subscribe(new BaseObserver<CommonResponse<LoginCodeResponseBody>>(this) {
                            // The button moves to SENDING when the request is subscribed, to
                            // SENDED once a response arrives, and back to NOMAL on error so the
                            // user can ask again.
                            @Override
                            public void onSubscribe(Disposable d) {
                                super.onSubscribe(d);
                                btnGetCodeForElectronics.setState(GetAuthCodeButton.State.SENDING);
                            }

                            @Override
                            public void onNext(CommonResponse<LoginCodeResponseBody> loginCodeBeanCommonResponse) {
                                super.onNext(loginCodeBeanCommonResponse);
                                btnGetCodeForElectronics.setState(GetAuthCodeButton.State.SENDED);
                            }

                            @Override
                            public void onError(BaseException e) {
                                super.onError(e);
                                btnGetCodeForElectronics.setState(GetAuthCodeButton.State.NOMAL);
                            }
                        });

                break;
            case R.id.btn_Electronics: //电子三联单
                // Both inputs are trimmed first, so input made only of spaces counts as empty.
                String strCode =  etCode.getText().toString().trim();
                String strDjh = etDianjihao.getText().toString().trim();
                // Both the code and the etDianjihao value must be present; if either is empty, the
                // user gets a toast and no request is made.
                if(strCode.isEmpty() || strDjh.isEmpty()){
                    ToastUtils.showShort("车架号或验证码不能为空!");
                    return;
                }
                LoginInfo loginInfo = UserUtils.getLoginInfo();
                // Arguments in order: vendor ID, bill ID, the etDianjihao value, the SMS code,
                // client phone, store ID and user ID. Unlike the code request, this path reads the
                // login info without a null check.
                QualityCompleteRequestBody qualityCompleteRequestBody = new QualityCompleteRequestBody(UserUtils.getLoginInfo().getVendorinfo().getId(),
                        info.getBillId(),strDjh,strCode,info.getClientPhone(),info.getStoreId(),loginInfo.getUserInfo().getUserId());
                RxRetrofit.getInstance()
                        .getService()
                        .firstQualityComplete(qualityCompleteRequestBody)
                        .compose(new RxRetrofit.CommonTransformer<>())
                        .subscribe(new BaseObserver<CommonResponse<String>>(this){
                            Dialog dialog ;
                            @Override
                            public void onSubscribe(Disposable d) {
                                super.onSubscribe(d);
                                // A loading dialog opens as soon as the request is subscribed and
                                // stays up until onNext or onError closes it.
                                dialog = CommonGrayDialog.createLoadingDialog(PreviewActivity.this,"");
                            }

                            @Override
                            public void onNext(CommonResponse<String> qualityCompleteResponseBodyCommonResponse) {
                                super.onNext(qualityCompleteResponseBodyCommonResponse);
                                CommonGrayDialog.closeDialog(dialog);
                                ToastUtils.showShort("质保完成");
                                // The screen closes only after the server accepts the
                                // confirmation; on error it stays open with the entered values
                                // kept.
                                finish();
                            }

                            @Override
                            public void onError(BaseException e) {
                                super.onError(e);
                                CommonGrayDialog.closeDialog(dialog);
                            }
                        });
                break;
            default:
                break;
        }
    }
}
