/*
 * Runs a full-screen barcode scanner whose behaviour depends on the INTENT_FROM extra, and by
 * default returns the scanned text to the caller. Each resume builds a fresh CameraManager, opens
 * the camera once the preview surface exists, and creates a CaptureActivityHandler. It then
 * computes the crop rectangle, which is exposed through getCropRect. handleDecode takes each
 * decoded Result and does one of three things: forwards it to a payment or binding screen, checks
 * it with a server call first, or returns it as an activity result. Rejected or failed checks wait
 * two seconds and then restart decoding through the handler. An EventBus subscription, registered
 * in initTopBar and removed in onDestroy, lets other screens close this activity.
 */
package com.example.am.camera;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.am.R;
import com.example.am.activity.ConfirmBindFaceDeviceActivity;
import com.example.am.activity.ConfirmMoneyCodeActivity;
import com.example.am.activity.PayResultActivity;
import com.example.am.activity.StagesActivity;
import com.example.am.base.BaseActivity;
import com.example.am.common.http.BaseException;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.RxRetrofit;
import com.example.am.model.AlipassStatusRequestBody;
import com.example.am.model.AlipassStatusResponseBody;
import com.example.am.model.CommonResponse;
import com.example.am.model.Event;
import com.example.am.model.FaceDeviceStatusRequest;
import com.example.am.model.FaceDeviceStatusResponse;
import com.example.am.model.ValidSuperQrcodeRequest;
import com.example.am.util.StringUtil;
import com.example.am.util.ToastUtils;
import com.example.am.util.UserUtils;
import com.example.am.view.CommonGrayDialog;
import com.example.am.zxing.BeepManager;
import com.example.am.zxing.CaptureActivityHandler;
import com.example.am.zxing.InactivityTimer;
import com.google.android.flexbox.FlexboxLayout;
import com.google.zxing.Result;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * This activity opens the camera and does the actual scanning on a background
 * thread, then dispatches the decoded result according to where the scan was
 * started from.
 *
 */
public final class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback {

	/**
	 * Result code passed to setResult when a scan is returned to the caller in the default branch
	 * of handleDecode.
	 */
	public static int CAMERA_SCAN = 10;
	/**
	 * 付款方式更改
	 */
	public static final int RESULT_CHANGE_PAY_TYPE=0x00f2;

	private static final String TAG = CaptureActivity.class.getSimpleName();

	private CameraManager cameraManager;
	/**
	 * Set to null on every resume and pause, and created in initCamera; the delayed restarts check
	 * it for null, so they do nothing while the activity is paused.
	 */
	private CaptureActivityHandler handler;
	private InactivityTimer inactivityTimer;
	private BeepManager beepManager;

	private SurfaceView scanPreview = null;
	private RelativeLayout scanCropView;
	private ImageView scanLine;

	private Rect mCropRect = null;
	private Button btnCustomerScanMe;
	private Button btnCancel;
	private Button btnColletMoneyDetail;
	private TextView tvHuabaiAmount;
	private LinearLayout scanContainer;
	/**
	 * Starts as an empty string and is replaced only when the passId extra is non-null; the
	 * stageQrcode branch forwards it to PayResultActivity.
	 */
	private String passId = "";// 如果有则用passID
	private Bundle payInfo;
	private String clientPhone;
	private String clientName;
	private String goodsNumber;

	public Handler getHandler() {
		return handler;
	}

	public CameraManager getCameraManager() {
		return cameraManager;
	}

	/**
	 * True between surfaceCreated and surfaceDestroyed; onResume uses it to decide whether to open
	 * the camera directly or wait for the surface callback.
	 */
	private boolean isHasSurface = false;

	private String huabaiAmount = "";// 花呗金额
    private String authCode;
	private ImageView ivTorch;
	private Disposable disposable;
	/**
	 * Selects both the screen layout in initDates and the branch in handleDecode; it stays
	 * "getCode" unless INTENT_FROM is a non-empty string.
	 */
	private String from = "getCode";
	private LinearLayout llCollectTitle;
	private LinearLayout llScanDescription;

	private TextView tvBindCodeTitleDescription;

	private TextView tvScanDescription;

	private TextView tvPlaceholderTitle;

	private LinearLayout  llPlaceholderCollectMoneyAmount;
	private FlexboxLayout flBindCodeTitle;

	@Subscribe
	public void finish(Event event) {
		// Any other EventBus message is ignored; the message must be non-null because equals is
		// called on it.
		if (event.getMsg().equals("finishCaptureActivity")) {
			finish();
		}
	}

	@Override
	protected void initTopBar() {
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);// 隐藏状态栏
		unableNav();
		// Paired with the unregister in onDestroy, so the subscriber is only reachable while the
		// activity exists.
		EventBus.getDefault().register(this);

	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_capture);
	}

	@Override
	public void onClick(View v) {
		// Lets BaseActivity handle the click first; the switch below then reacts by view id.
		super.onClick(v);
		switch (v.getId()) {
			case R.id.iv_torch:
				// The selected state only drives the torch icon, while flashHandler switches the
				// light, so the two are kept in step by toggling them together.
				if (ivTorch.isSelected()) {
					ivTorch.setSelected(false);
				} else {
					ivTorch.setSelected(true);
                }
                cameraManager.flashHandler();
                break;
			case R.id.btn_cancel:
				finish();
				break;
			case R.id.btn_collect_money_detail:
				final AlertDialog collectDeailDialog = new AlertDialog.Builder(this).create();
				collectDeailDialog.show();
				// A ColorDrawable built with no arguments has color 0, which makes the dialog
				// window background transparent around the custom layout.
				collectDeailDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
                View collectDetailLayout = LayoutInflater.from(this).inflate(R.layout.dialog_collect_detail, null);
                ((TextView) collectDetailLayout.findViewById(R.id.tv_benjin)).setText(getIntent().getStringExtra("fq_source_amount"));
                ((TextView) collectDetailLayout.findViewById(R.id.tv_fq_content)).setText(getIntent().getStringExtra("fqxinxi"));
                ((TextView) collectDetailLayout.findViewById(R.id.tv_huabai_money)).setText(getIntent().getStringExtra("huabaiAmount"));
                ((TextView) collectDetailLayout.findViewById(R.id.tv_bc_amount)).setText(getIntent().getStringExtra("bcAmount"));
                ((TextView) collectDetailLayout.findViewById(R.id.tv_total_amount)).setText(getIntent().getStringExtra("totalAmount"));
                ((TextView) collectDetailLayout.findViewById(R.id.tv_seller_interest))
                        .setText(getIntent().getStringExtra("sellerInterestMoney"));
                // The seller-interest row is shown whenever the isSellerInterest extra is present
                // at all, whatever its value.
                if (getIntent().getStringExtra("isSellerInterest") != null) {
                    collectDetailLayout.findViewById(R.id.ll_seller_interest).setVisibility(View.VISIBLE);
                } else {
                    collectDetailLayout.findViewById(R.id.ll_seller_interest).setVisibility(View.GONE);
                }

                collectDetailLayout.findViewById(R.id.btn_close).setOnClickListener(v1 -> collectDeailDialog.cancel());

				// Setting the content after show lets the inflated layout replace the one
				// AlertDialog installs when it is first shown.
				collectDeailDialog.setContentView(collectDetailLayout);
				break;
			// Closing the scanner returns the user to the previous screen, where the customer can
			// scan instead.
			case R.id.btn_customer_scan_me: {
				finish();
			}
				break;
			default:
				break;
		}
	}

	@Override
	protected void initDates() {
		super.initDates();
		// Only a non-null passId overwrites the empty default, so a missing extra leaves passId as
		// "".
		if (getIntent().getStringExtra("passId") != null) {
			passId = getIntent().getStringExtra("passId");
		}
		huabaiAmount = getIntent().getStringExtra("huabaiAmount");
		// A null or empty INTENT_FROM keeps the "getCode" default, which hides the title, amount,
		// detail button and description.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("INTENT_FROM"))) {
			from = getIntent().getStringExtra("INTENT_FROM");
		}

		// Relies on the views found in initView already being bound; tvHuabaiAmount is read back
		// later as the amount sent to PayResultActivity.
		tvHuabaiAmount.setText(huabaiAmount);
		if (TextUtils.equals(from, "CASH_WX") || TextUtils.equals(from, "CASH_YSF")
				||TextUtils.equals(from, "CASH_ALIPAY")) {// 如果是别的扫码则不需要
			btnColletMoneyDetail.setVisibility(View.GONE);
			tvPlaceholderTitle.setText("扫码收款");
		}else if (TextUtils.equals(from, "stageQrcode")) {
			// The stage-payment extras are kept in fields only here, because handleDecode forwards
			// them after the scan.
			payInfo = getIntent().getBundleExtra("payInfo");
			clientPhone = getIntent().getStringExtra("clientPhone");
			clientName = getIntent().getStringExtra("clientName");
			goodsNumber = getIntent().getStringExtra("goodsNumber");
			btnColletMoneyDetail.setVisibility(View.VISIBLE);
			tvPlaceholderTitle.setText("花呗分期收款");
		}else if (TextUtils.equals(from, "getCode")) {
			//获取扫码是不显示头部标题等
			tvPlaceholderTitle.setVisibility(View.INVISIBLE);
			llPlaceholderCollectMoneyAmount.setVisibility(View.INVISIBLE);
			btnColletMoneyDetail.setVisibility(View.GONE);
			btnCustomerScanMe.setVisibility(View.GONE);
			llScanDescription.setVisibility(View.INVISIBLE);

		}else if (TextUtils.equals("homeScan", from)) {
			//营销券首页扫码不显示头部标题等
			tvPlaceholderTitle.setVisibility(View.INVISIBLE);
			llPlaceholderCollectMoneyAmount.setVisibility(View.INVISIBLE);
			btnColletMoneyDetail.setVisibility(View.GONE);
			btnCustomerScanMe.setVisibility(View.GONE);
			llScanDescription.setVisibility(View.INVISIBLE);
		}else if (TextUtils.equals("INTENT_BIND_SUPER_QRCODE", from)) {
			//扫码绑定
			tvPlaceholderTitle.setText("扫码牌绑定");
			tvScanDescription.setText("请将物料二维码置于扫描框内");
			llPlaceholderCollectMoneyAmount.setVisibility(View.INVISIBLE);
			btnColletMoneyDetail.setVisibility(View.GONE);
			btnCustomerScanMe.setVisibility(View.GONE);

		}else if (TextUtils.equals("BIND_FACE_DEVICE", from)) {
			//扫码绑定
			tvPlaceholderTitle.setText("扫码绑定");
			tvScanDescription.setText("请将设备上的二维码置于扫描框内");
			llPlaceholderCollectMoneyAmount.setVisibility(View.INVISIBLE);
			btnColletMoneyDetail.setVisibility(View.GONE);
			btnCustomerScanMe.setVisibility(View.GONE);

		}
	}

	@Override
	public void initView() {
        // The title text joins the bindStore and bindProduct extras on two lines.
        tvBindCodeTitleDescription = (TextView) findViewById(R.id.tv_bind_code_title_description);
        tvBindCodeTitleDescription.setText(getIntent().getStringExtra("bindStore") + "\n" + getIntent().getStringExtra("bindProduct"));
        llCollectTitle = (LinearLayout) findViewById(R.id.ll_collect_title);
        flBindCodeTitle = (FlexboxLayout) findViewById(R.id.fl_bind_code_title);

		tvScanDescription = (TextView) findViewById(R.id.tv_scan_description);
        llScanDescription = (LinearLayout) findViewById(R.id.ll_scan_description);

		llPlaceholderCollectMoneyAmount = (LinearLayout) findViewById(R.id.ll_placeholder_collect_money_amount);
		tvPlaceholderTitle = (TextView) findViewById(R.id.tv_placeholder_title);
		btnColletMoneyDetail= findViewById(R.id.btn_collect_money_detail) ;
		btnColletMoneyDetail.setOnClickListener(this);
		btnCustomerScanMe= findViewById(R.id.btn_customer_scan_me) ;
		btnCustomerScanMe.setOnClickListener(this);
		btnCancel= findViewById(R.id.btn_cancel) ;
		btnCancel.setOnClickListener(this);
		tvHuabaiAmount= findViewById(R.id.tv_huabai_amount);
		scanPreview = findViewById(R.id.capture_preview);
		scanContainer = findViewById(R.id.capture_container);
		scanCropView =findViewById(R.id.capture_crop_view);
		scanLine =findViewById(R.id.capture_scan_line);
		ivTorch =findViewById(R.id.iv_torch);
		ivTorch.setOnClickListener(this);
		// The inactivity timer and beep manager live for the whole activity; onResume, onPause and
		// onDestroy drive them.
		inactivityTimer = new InactivityTimer(this);
		beepManager = new BeepManager(this);

		// Moves the scan line from the top of its parent down to 90% of the parent height without
		// moving it sideways.
		TranslateAnimation animation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.9f);
		animation.setDuration(4500);
		// A repeat count of -1 repeats forever, and RESTART jumps back to the top after each
		// 4.5-second pass.
		animation.setRepeatCount(-1);
		animation.setRepeatMode(Animation.RESTART);
		scanLine.startAnimation(animation);

	}

	@Override
	public void onResume() {
		super.onResume();

		// A new CameraManager is built on every resume, because onPause closes the driver of the
		// previous one.
		cameraManager = new CameraManager(getApp());

		// Clearing the handler makes initCamera create a fresh CaptureActivityHandler for this
		// resume.
		handler = null;

		if (isHasSurface) {
			// The activity was paused but not stopped, so the surface still
			// exists. Therefore
			// surfaceCreated() won't be called, so init the camera here.
			initCamera(scanPreview.getHolder());
		} else {
			// Install the callback and wait for surfaceCreated() to init the
			// camera.
			scanPreview.getHolder().addCallback(this);
		}

		inactivityTimer.onResume();
	}

	@Override
	public void onPause() {
		// Stops decoding before the camera driver is closed below, and nulls the handler so that
		// the pending 2-second restarts skip it.
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}

		inactivityTimer.onPause();
		beepManager.close();
		cameraManager.closeDriver();
		// The callback was only added while no surface existed, so it is removed only in that
		// case.
		if (!isHasSurface) {
			scanPreview.getHolder().removeCallback(this);
		}

		super.onPause();
	}

	@Override
	public void onDestroy() {
		inactivityTimer.shutdown();
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Dispose of the disposable when one was set, so that it is not left running after the
		// activity is gone.
		if (disposable != null) {
			disposable.dispose();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
							   int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		if (holder == null) {
			Log.e(TAG,
					"*** WARNING *** surfaceCreated() gave us a null surface!");
		}
		// The flag keeps the camera from being initialised twice for the same surface, for example
		// when onResume has already opened it.
		if (!isHasSurface) {
			isHasSurface = true;
			initCamera(holder);
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Clearing the flag makes the next onResume wait for surfaceCreated instead of opening the
		// camera on a surface that is gone.
		isHasSurface = false;
	}

    /**
     * A valid barcode has been found, so give an indication of success and show
     * the results.
     *
     * @param rawResult The contents of the barcode.
     */
    public void handleDecode(final Result rawResult, Bundle bundle) {
        // Records the scan as activity for the inactivity timer, then gives sound and vibration
        // feedback before dispatching on the from value.
        inactivityTimer.onActivity();
        beepManager.playBeepSoundAndVibrate();
        //如果是从首界面传是来的是现金收款
        if (TextUtils.equals("CASH_WX", from) || TextUtils.equals(from, "CASH_YSF")
                || TextUtils.equals(from, "CASH_ALIPAY")) {
            // Cash modes pass the scanned code as authCode, along with the amount shown on screen,
            // and post finishQrcodeActivity so that the QR screen closes along with this one.
            Intent intent = new Intent(this, PayResultActivity.class);
            intent.putExtra("authCode", rawResult.getText());
            intent.putExtra("amount", tvHuabaiAmount.getText().toString().trim());
            intent.putExtra("INTENT_FROM", "CASH_CAPTURE");
            intent.putExtra("clientPhone", getIntent().getStringExtra("clientPhone"));
			intent.putExtra("vehicleSn", getIntent().getStringExtra("vehicleSn"));
            startActivity(intent);
            EventBus.getDefault().post(new Event<>(-1, "finishQrcodeActivity", null));
            finish();
        }else if (TextUtils.equals(from, "stageQrcode")) {
            // Stage payments also forward the payInfo, client and goods fields saved in initDates,
            // plus passId.
            Intent intent=new Intent(this, PayResultActivity.class);
            intent.putExtra("authCode", rawResult.getText());
            intent.putExtra("amount", tvHuabaiAmount.getText().toString().trim());
            intent.putExtra("INTENT_FROM", "STAGE_CAPTURE");
            intent.putExtra("payInfo", payInfo);
            intent.putExtra("clientPhone", clientPhone);
            intent.putExtra("clientName", clientName);
            intent.putExtra("goodsNumber", goodsNumber);
            intent.putExtra("passId",passId);
            startActivity(intent);
			EventBus.getDefault().post(new Event<>(-1, "finishQrcodeActivity", null));
			finish();
		}else if (TextUtils.equals(from, "homeScan")) {
			//判断是否为urlcode能解析到passId
			if (!TextUtils.isEmpty(rawResult.getText())){
				// The scanned text is sent as the pass id, together with the logged-in vendor id
				// and store id. A status of "0" opens StagesActivity in sellerDiscount mode. Any
				// other status shows the server message and rescans after 2 seconds.
				AlipassStatusRequestBody alipassStatusRequestBody=new AlipassStatusRequestBody(UserUtils.getLoginInfo().getVendorinfo().getId(),UserUtils.getLoginInfo().getUserAtStore().getStoreId(),rawResult.getText());
				RxRetrofit.getInstance().getService().alipassStatus(alipassStatusRequestBody).compose(new RxRetrofit.CommonTransformer<>()).subscribe(new BaseObserver<CommonResponse<AlipassStatusResponseBody>>(this) {
					// Loading dialog opened in onSubscribe and closed in onFinish, so it is
					// dismissed on both the success and the error path.
					Dialog dialog;
					@Override
					public void onSubscribe(Disposable d) {
						super.onSubscribe(d);
						dialog= CommonGrayDialog.createLoadingDialog(CaptureActivity.this,
								"");
					}

					@Override
					protected void onFinish() {
						super.onFinish();
						CommonGrayDialog.closeDialog(dialog);

					}

					@Override
					public void onNext(CommonResponse<AlipassStatusResponseBody> commonResponse) {
						super.onNext(commonResponse);
						AlipassStatusResponseBody data = commonResponse.getData();
						if (data != null &&TextUtils.equals(data.getStatus(),"0")){
							Intent intent=new Intent(CaptureActivity.this, StagesActivity.class);
							intent.putExtra("stageType", "sellerDiscount");
							intent.putExtra("passId",rawResult.getText());
							startActivity(intent);
							finish();
						}else {
							//未在运营商处激活
							ToastUtils.showShort(commonResponse.getMessage());
							//延迟2秒入开启扫码
							Observable.timer(2000, TimeUnit.MILLISECONDS).
									subscribe(new BaseObserver<Long>(CaptureActivity.this) {
										@Override
										public void onSubscribe(Disposable d) {
											super.onSubscribe(d);
										}

										@Override
										public void onNext(Long value) {
											super.onNext(value);
											// The null check skips the restart when the activity
											// was paused during the 2-second wait.
											if (handler != null) handler.restartPreviewAndDecode();
										}


									});
						}

					}

					@Override
					public void onError(BaseException error) {
						// A failed request shows no extra text here; scanning simply resumes after
						// 2 seconds.
						super.onError(error);
						//延迟2秒入开启扫码
						Observable.timer(2000, TimeUnit.MILLISECONDS).
								subscribe(new BaseObserver<Long>(CaptureActivity.this) {
									@Override
									public void onSubscribe(Disposable d) {
										super.onSubscribe(d);
									}

									@Override
									public void onNext(Long value) {
										super.onNext(value);
										if (handler != null) handler.restartPreviewAndDecode();
									}


								});
					}
				});
			}else {
				// An empty scan result makes no request; it only shows a hint and resumes scanning
				// after 2 seconds.
				ToastUtils.showShort("请扫描正确的活动二维码");
                //延迟2秒入开启扫码
                Observable.timer(2000, TimeUnit.MILLISECONDS).
                        subscribe(new BaseObserver<Long>(this) {
                            @Override
                            public void onSubscribe(Disposable d) {
                                super.onSubscribe(d);
                            }

                            @Override
                            public void onNext(Long value) {
                                super.onNext(value);
                                if (handler != null) handler.restartPreviewAndDecode();
                            }


                        });
            }

        }else if (TextUtils.equals("INTENT_BIND_SUPER_QRCODE", from)) {
			//判断扫码牌是否有效
			if (!rawResult.getText().startsWith("https://api.vendor.example:8866/h5/vendor/materialcode/bindorpay.do?key=")){
				//判断是是否是给定的二维码格式，否则给出不能解析错误

				ToastUtils.showShort("请扫描正确的收款码");
				//延迟2秒入开启扫码
				Observable.timer(2000, TimeUnit.MILLISECONDS).
						subscribe(new BaseObserver<Long>(this) {

							@Override
							public void onNext(Long value) {
								super.onNext(value);
								if (handler != null) handler.restartPreviewAndDecode();
							}


						});
				// Codes without the expected prefix stop here, so no validation request is sent
				// for them.
				return;
			}
			// The key is taken from the scanned text by StringUtil.split on "key=" at index 1, and
			// then sent for validation.
			String key = StringUtil.split(rawResult.getText(), "key=", 1);
			//判断扫码牌是否合法
			ValidSuperQrcodeRequest validSuperQrcodeRequest=new ValidSuperQrcodeRequest(key);
			// Any successful response opens ConfirmMoneyCodeActivity with the key; the response
			// body is not inspected.
			RxRetrofit.getInstance().getService().validSuperQrcode(validSuperQrcodeRequest).compose(new RxRetrofit.CommonTransformer<>()).subscribe(new BaseObserver<CommonResponse<String>>(this) {
				Dialog dialog;

				@Override
				public void onSubscribe(Disposable d) {
					super.onSubscribe(d);
					dialog= CommonGrayDialog.createLoadingDialog(CaptureActivity.this,
							"");
				}

				@Override
				public void onNext(CommonResponse<String> commonResponse) {
					super.onNext(commonResponse);
					// Unlike the homeScan branch, this observer closes the loading dialog itself
					// in both onNext and onError.
					CommonGrayDialog.closeDialog(dialog);
					Intent intent=new Intent(CaptureActivity.this,ConfirmMoneyCodeActivity.class);
					intent.putExtra("INTENT_FROM_WHERE", "captureActivity");
					intent.putExtra("INTENT_SUPER_QRCODE_KEY",key);
					startActivity(intent);
					finish();
				}

				@Override
				public void onError(BaseException error) {
					super.onError(error);
					CommonGrayDialog.closeDialog(dialog);
					//延迟2秒入开启扫码
					Observable.timer(2000, TimeUnit.MILLISECONDS).
							subscribe(new BaseObserver<Long>(CaptureActivity.this) {

								@Override
								public void onNext(Long value) {
									super.onNext(value);
									if (handler != null) handler.restartPreviewAndDecode();
								}


							});

				}
			});

		}else if (TextUtils.equals(from, "BIND_FACE_DEVICE")) {
			//判断设备是否已被绑定
			FaceDeviceStatusRequest faceDeviceStatusRequest=new FaceDeviceStatusRequest(rawResult.getText());
			// The raw scan text is sent as the device code, and only a status of 0 opens
			// ConfirmBindFaceDeviceActivity.
			RxRetrofit.getInstance().getService().faceDeviceStatus(faceDeviceStatusRequest).compose(new RxRetrofit.CommonTransformer<>()).subscribe(new BaseObserver<CommonResponse<FaceDeviceStatusResponse>>(this) {
				Dialog dialog;
				@Override
				public void onSubscribe(Disposable d) {
					super.onSubscribe(d);
					dialog= CommonGrayDialog.createLoadingDialog(CaptureActivity.this,
							"");
				}

				@Override
				public void onNext(CommonResponse<FaceDeviceStatusResponse> commonResponse) {
					super.onNext(commonResponse);
					CommonGrayDialog.closeDialog(dialog);
					// A non-null status other than 0 shows the already-bound toast. Null data
					// shows no toast, but both cases rescan after 2 seconds.
					if (commonResponse.getData() != null && commonResponse.getData().getStatus() == 0){
						//开启扫码绑定
						Intent intent=new Intent(CaptureActivity.this,ConfirmBindFaceDeviceActivity.class);
						intent.putExtra("INTENT_FACE_DEVICE_CODE", rawResult.getText());
						startActivity(intent);
						finish();
					}else {
						//提示已被绑定
						if (commonResponse.getData() != null){
							ToastUtils.showShort("该设备已被绑定");
						}
						//开启扫码
						Observable.timer(2000, TimeUnit.MILLISECONDS).
								subscribe(new BaseObserver<Long>(CaptureActivity.this) {

									@Override
									public void onNext(Long value) {
										super.onNext(value);
										if (handler != null) handler.restartPreviewAndDecode();
									}


								});

					}


				}

				@Override
				public void onError(BaseException error) {
					super.onError(error);
					CommonGrayDialog.closeDialog(dialog);
					//延迟2秒入开启扫码
					Observable.timer(2000, TimeUnit.MILLISECONDS).
							subscribe(new BaseObserver<Long>(CaptureActivity.this) {
								@Override
								public void onNext(Long value) {
									super.onNext(value);
									if (handler != null) handler.restartPreviewAndDecode();
								}


							});
				}
			});

		}else{
			// Default and "getCode" path: the text goes back to the caller under "result" in the
			// handler's bundle, so bundle must be non-null here.
			Intent intent = new Intent();
			bundle.putString("result", rawResult.getText());
			authCode=rawResult.getText();

			intent.putExtras(bundle);
			// The result code is CAMERA_SCAN (10), not RESULT_OK.
			this.setResult(CAMERA_SCAN, intent);
			finish();
		}

	}


	/**
	 * Initialize the camera.
	 *
	 * @param surfaceHolder
	 *            The surface object which the camera will draw preview frames
	 *            into.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		// Called from onResume or surfaceCreated; a null holder fails immediately, because this
		// check sits outside the try block.
		if (surfaceHolder == null) {
			throw new IllegalStateException("No SurfaceHolder provided");
		}
		// A late surface callback after onResume has already opened the camera returns here, so
		// the existing handler is kept.
		if (cameraManager.isOpen()) {
			Log.w(TAG,
					"initCamera() while already open -- late SurfaceView callback?");
			return;
		}
		try {
			cameraManager.openDriver(surfaceHolder);
			if (handler == null) {
				handler = new CaptureActivityHandler(this, cameraManager,
						768);
			}
			// initCrop runs inside the try, so any RuntimeException it throws, including division
			// by a zero container size, also ends in the error dialog.
			initCrop();
		} catch (IOException ioe) {
			Log.w(TAG, ioe);
			displayFrameworkBugMessageAndExit();
		} catch (RuntimeException e) {
			Log.w(TAG, "Unexpected error initializing camera", e);
			displayFrameworkBugMessageAndExit();
		}
	}

	private void displayFrameworkBugMessageAndExit() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.app_name));
		builder.setMessage("相机打开出错，请稍后重试");
		// Both the OK button and cancelling the dialog finish the activity, so a camera failure
		// always leaves the scanner.
		builder.setPositiveButton("确定", (dialog, which) -> finish());
		builder.setOnCancelListener(dialog -> finish());
		builder.show();
	}

	public void restartPreviewAfterDelay(long delayMS) {
		if (handler != null) {
			// Posts restart_preview to the handler after the delay; it does nothing while paused,
			// when handler is null.
			handler.sendEmptyMessageDelayed(R.id.restart_preview, delayMS);
		}
	}

	public Rect getCropRect() {
		// Null until initCrop has run after the camera opened.
		return mCropRect;
	}

	/**
	 * 初始化截切的矩形区域
	 */
	private void initCrop() {
		// The camera resolution's x and y are swapped, so its y value is scaled against the layout
		// width and its x value against the layout height.
		int cameraWidth = cameraManager.getCameraResolution().y;
		int cameraHeight = cameraManager.getCameraResolution().x;

		/** 获取布局中扫描框的位置信息 */
		int[] location = new int[2];
		scanCropView.getLocationInWindow(location);

		int cropLeft = location[0];
		// The crop frame's window position includes the status bar, so its height is subtracted to
		// measure from the container top.
		int cropTop = location[1] - getStatusBarHeight();

		int cropWidth = scanCropView.getWidth();
		int cropHeight = scanCropView.getHeight();

		/** 获取布局容器的宽高 */
		int containerWidth = scanContainer.getWidth();
		int containerHeight = scanContainer.getHeight();

		/** 计算最终截切的长度 */
		int x = cropLeft * cameraWidth / containerWidth;
		// Worked example: with a camera resolution of 1280x720, cameraWidth is 720 and
		// cameraHeight is 1280. In a 1080x1920 container, a frame at (240, 400) sized 600x600 maps
		// to x=160, y=266 (266.67 truncated) and a 400x400 size, giving Rect(160, 266, 560, 666).
		int y = cropTop * cameraHeight / containerHeight;
		int width = cropWidth * cameraWidth / containerWidth;
		int height = cropHeight * cameraHeight / containerHeight;

		/** 生成最终的截取的矩形 */
		mCropRect = new Rect(x, y, width + x, height + y);
	}

	private int getStatusBarHeight() {
		try {
			// Looks up the platform's internal status_bar_height dimension id by reflection and
			// converts it to pixels. Any failure is printed and 0 is returned, which leaves
			// cropTop unadjusted.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			return getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
}
