/*
 * Receives the package list requested by StagesActivity.getStageList and writes the result
 * straight into the activity's package-private fields and views. It shows a loading dialog on
 * subscribe. On data it fills the two shared lists and picks the package whose fqActiveTypeKey
 * matches activity.stageType (1 for "primary", 2 for "sellerDiscount", 3 for "sellerGift"). It
 * then picks a period detail from that package and recalculates amounts through
 * activity.setAmountTxt. onFinish closes the dialog and stops the pull-to-refresh spinner.
 */
package com.example.am.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.example.am.common.http.BaseObserver;
import com.example.am.model.CommonResponse;
import com.example.am.model.HuabaiStage;
import com.example.am.model.HuabaiStageDetail;
import com.example.am.view.CommonGrayDialog;

import io.reactivex.disposables.Disposable;

import java.util.List;

class StageListObserver extends BaseObserver<CommonResponse<List<HuabaiStage>>> {
    /**
     * Kept as a field so that onFinish closes the same dialog instance that onSubscribe created.
     */
    Dialog dialog;
    final StagesActivity activity;

    StageListObserver(StagesActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSubscribe(Disposable d) {
        super.onSubscribe(d);
        dialog = CommonGrayDialog.createLoadingDialog(activity, "");
    }

    @Override
    public void onNext(CommonResponse<List<HuabaiStage>> commonResponse) {
        super.onNext(commonResponse);
        List<HuabaiStage> huabaiStageList = commonResponse.getData();
        // An empty list means no package is configured: a dialog that cannot be cancelled is
        // shown, its only button finishes the activity, and the shared lists are left as they
        // were.
        if (huabaiStageList.size() == 0) {
            new AlertDialog.Builder(activity).setMessage("未开通此金融产品").setCancelable(false).setPositiveButton("确定", (dialog, which) -> {
                activity.finish();
            }).show();
        } else {
            activity.mHuabaiStageDetailList.clear();
            // mHuabaiStageDetailList always holds the first package's details; setAmountTxt uses
            // it only as an "is anything configured" check, not for the selected period.
            activity.mHuabaiStageDetailList.addAll(huabaiStageList.get(0).getDetail());
            activity.mHuabaiStageList.clear();
            activity.mHuabaiStageList.addAll(huabaiStageList);
            // Takes the first package whose key matches stageType. For example, with stageType
            // "sellerGift" and packages keyed [1, 3], the second is chosen; a stageType matching
            // none of the three strings selects nothing.
            for (HuabaiStage ds : activity.mHuabaiStageList) {
                if (TextUtils.equals(activity.stageType, "primary") && ds.getFqActiveTypeKey() == 1) {  //普通花呗
                    activity.mHuabaiStage = ds;
                    break;
                } else if (TextUtils.equals(activity.stageType, "sellerDiscount") && ds.getFqActiveTypeKey() == 2) { //商家贴息购
                    activity.mHuabaiStage = ds;
                    break;
                } else if (TextUtils.equals(activity.stageType, "sellerGift") && ds.getFqActiveTypeKey() == 3) { //商家赠礼购
                    activity.mHuabaiStage = ds;
                    break;
                }
            }
            // A missing discount or gift package offers to open CollectPassActivity or to cancel;
            // both buttons finish this screen. A "primary" type with no match shows no dialog and
            // selects nothing.
            if (activity.stageType.equals("sellerDiscount") && activity.mHuabaiStage == null) {
                new AlertDialog.Builder(activity).setMessage("贴息购暂未开通").setCancelable(false).setPositiveButton("开通", (dialog, which) -> {
                    Intent intens = new Intent(activity, CollectPassActivity.class);
                    activity.startActivity(intens);
                    activity.finish();
                }).setNegativeButton("取消", (dialog, which) -> {
                    activity.finish();
                }).create().show();
            } else if (activity.stageType.equals("sellerGift") && activity.mHuabaiStage == null) {
                new AlertDialog.Builder(activity).setMessage("赠礼购暂未开通").setCancelable(false).setPositiveButton("开通", (dialog, which) -> {
                    Intent intens = new Intent(activity, CollectPassActivity.class);
                    activity.startActivity(intens);
                    activity.finish();
                }).setNegativeButton("取消", (dialog, which) -> {
                    activity.finish();
                }).create().show();
            } else if (activity.mHuabaiStage != null) {
                activity.tvSelectPackage.setText(activity.mHuabaiStage.getFqShowName());
                // The first detail with beDefault 1 becomes the period; its name is shown and the
                // amounts are recalculated.
                for (final HuabaiStageDetail huabaiStageDetail : activity.mHuabaiStage.getDetail()) {
                    if (huabaiStageDetail.getBeDefault() == 1) { //1代表默认
                        activity.mHuabaiStageDetail = huabaiStageDetail;
                        activity.tvSelectPeriod.setText(huabaiStageDetail.getFqNumName());
                        activity.setAmountTxt(null);
                        break;
                    }
                }
                // When the screen was launched with a passId extra, the first detail replaces the
                // default and the period picker stops taking clicks; a "clearPass" event in the
                // activity makes it clickable again.
                if (activity.getIntent().getStringExtra("passId") != null && activity.mHuabaiStage.getDetail().size() > 0) {
                    activity.mHuabaiStageDetail = activity.mHuabaiStage.getDetail().get(0);
                    activity.setAmountTxt(null);
                    activity.tvSelectPeriod.setText(activity.mHuabaiStageDetail.getFqNumName());
                    activity.llSelectPeriod.setClickable(false);
                }
                // Fallback when no detail is flagged as default: the first detail is selected, but
                // the period text and amounts are not refreshed here.
                if (activity.mHuabaiStageDetail == null && activity.mHuabaiStage.getDetail().size() > 0) {
                    activity.mHuabaiStageDetail = activity.mHuabaiStage.getDetail().get(0);
                }

            }

        }
    }

    @Override
    protected void onFinish() {
        super.onFinish();
        CommonGrayDialog.closeDialog(dialog);
        // Stops the spinner that the refresh listener started when it called getStageList.
        activity.srlLoadData.setRefreshing(false);
    }
}
