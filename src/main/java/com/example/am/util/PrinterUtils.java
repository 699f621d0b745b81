/*
 * Prints a label for a PrintInfo on a built-in printer, reached through the AIDL service held by
 * App. A toast refuses the job unless the device model is "V1" and the service is bound. Otherwise
 * the store name, item name, fee, current date and a QR code of the bill code are queued and sent
 * as one batch.
 */
package com.example.am.util;

import android.os.RemoteException;

import com.example.am.application.App;
import com.example.am.model.PrintInfo;

import woyou.aidlservice.jiuiv5.ICallback;
import woyou.aidlservice.jiuiv5.IWoyouService;

public class PrinterUtils {
    public static void printLabel(PrintInfo printInfo) {
        if (!"V1".equals(SystemUtil.getSystemModel())) {
            ToastUtils.showShort("当前设备非商米V1型号打印机");
            return;
        }

        IWoyouService woyouService = App.getInstance().getPrintService();
        ICallback callback = App.getInstance().getCallback();
        if (woyouService == null) {
            ToastUtils.showLong("打印机连接错误");
            return;
        }

        PrintInfo printInfoSample = printInfo;

        try {
            // Commands between enterPrinterBuffer and commitPrinterBuffer are buffered and sent
            // together.
            woyouService.enterPrinterBuffer(true);

            woyouService.setFontSize(24f, callback);
            // 设置对齐方式
            woyouService.setAlignment(0, callback);
            woyouService.printText("门店名称：", callback);
            woyouService.printText(printInfoSample.getStoreName(), callback);
            woyouService.lineWrap(1, callback);
            woyouService.printText("商品名称：", callback);
            woyouService.printText(printInfoSample.getElectrombileName(), callback);
            woyouService.lineWrap(1, callback);
            woyouService.printText("费    用：", callback);
            woyouService.printText(printInfoSample.getTotalFee() + "元", callback);
            woyouService.lineWrap(1, callback);
            woyouService.printText("交易日期：", callback);
            woyouService.printText(DateUtils.getCurrentDate2(), callback);
            woyouService.lineWrap(2, callback);
            // Alignment switches from 0 to 1 for the QR code only; the text lines above use 0.
            woyouService.setAlignment(1, callback);

            woyouService.printQRCode(printInfoSample.getBillcode(), 7, 0, callback);
            woyouService.lineWrap(3, callback);
            woyouService.commitPrinterBuffer();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
