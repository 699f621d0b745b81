/*
 * Handles the work-time response for StagesActivity. It shows the remaining amount in yuan,
 * storing its cent value in leftAmount for setAmountTxt. Outside business hours, or on any request
 * error, it shows a dialog that cannot be cancelled and whose button finishes the screen.
 */
package com.example.am.activity;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.example.am.common.http.BaseException;
import com.example.am.common.http.BaseObserver;
import com.example.am.model.CommonResponse;
import com.example.am.model.WorkTimeResponseBody;

class WorkTimeObserver extends BaseObserver<CommonResponse<WorkTimeResponseBody>> {
    final StagesActivity activity;

    WorkTimeObserver(StagesActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onNext(CommonResponse<WorkTimeResponseBody> commonResponse) {
        super.onNext(commonResponse);
        WorkTimeResponseBody data = commonResponse.getData();
        // The value is in cents: for example, 123456 is shown as 1234.56.
        activity.tvStageAmount.setText("您今日剩余可分期收款金额为￥" + (double) data.getLeftAlipayAmount() / 100 + "元");
        if (!data.isInArea()) {
            new AlertDialog.Builder(activity).setMessage(data.getPayBeginTime() + "～" + data.getPayEndTime() + " 非正常营业时间，无法收单！").setCancelable(false).setPositiveButton("确定", (dialog, which) -> {
                activity.finish();
            }).create().show();
        }
        // Assigned even when the closed-hours dialog is shown.
        activity.leftAmount = data.getLeftAlipayAmount();
    }

    @Override
    public void onError(BaseException e) {
        new AlertDialog.Builder(activity).setMessage(e.getDisplayMessage()).setCancelable(false).setPositiveButton("确定", (dialog, which) -> {
            activity.finish();
        }).create().show();
    }
}
