/*
 * Handles the standard refund response for RefundActivity, reaching into its submit button and
 * outTradeNo field. The button stays disabled and relabelled from subscription until onFinish. A
 * non-empty QR code in the response means a red packet must be returned first. In that case the
 * order's outTradeNo is stored and a dialog offers to open the QR code in a payment app, after
 * which RefundActivity.onResume checks the order and retries. Any other response counts as a
 * completed refund.
 */
package com.example.am.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.example.am.common.http.BaseException;
import com.example.am.common.http.BaseObserver;
import com.example.am.model.CommonResponse;
import com.example.am.model.RefundResponseBody;
import com.example.am.util.ToastUtils;

import io.reactivex.disposables.Disposable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class RefundObserver extends BaseObserver<CommonResponse<RefundResponseBody>> {
    final RefundActivity activity;

    /**
     * The context goes to BaseObserver; RefundActivity passes itself as both arguments.
     */
    RefundObserver(RefundActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onError(BaseException e) {
        super.onError(e);
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        super.onSubscribe(disposable);
        activity.btnSubmit.setEnabled(false);
        activity.btnSubmit.setText("正在提交数据");
    }

    @Override
    protected void onFinish()
    {
        super.onFinish();
        activity.btnSubmit.setText("提交");
        activity.btnSubmit.setEnabled(true);
    }
    @Override
    public void onNext(CommonResponse<RefundResponseBody> response) {
        super.onNext(response);
        RefundResponseBody responseBody=response.getData();
        // A QR code means the red packet must be returned first
        if(responseBody!=null && responseBody.getQrCode()!=null &&!responseBody.getQrCode().isEmpty())
        {
            // Stored before the dialog is shown, so even choosing cancel leaves it set, and the
            // next onResume queries the order.
            activity.outTradeNo=responseBody.getOutTradeNo();

            new AlertDialog.Builder(activity)
                    .setMessage("此订单已领取红包，需返还红包后才可退款")
                    .setPositiveButton("确定", (dialog, which) -> {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Uri uri = null;
                        try {
                            // The QR code is URL-encoded as UTF-8 so it survives as a query
                            // parameter. If encoding threw, uri would stay null and the intent
                            // would carry no data.
                            uri = Uri.parse("alipays://platformapi/startapp?saId=10000007&qrcode="+ URLEncoder.encode(responseBody.getQrCode(),"UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        // NEW_TASK starts the payment app in its own task; returning to this
                        // screen triggers onResume.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        intent.setData(uri);
                        // The scheme URI needs an installed app that handles it; without one a
                        // toast is shown and outTradeNo stays set.
                        try {
                            activity.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            ToastUtils.showShort("无法打开支付应用");
                        }
                    }).setNegativeButton("取消", (dialog, which) -> {
            }).create().show();
        }
        else
        {
            // Reached when the body is null or carries no QR code, and both count as success.
            ToastUtils.showShort("退款成功");
            activity.setResult(RefundActivity.RESULT_OK);
            activity.finish();
        }
    }

}
