/*
 * Stand-in, in test scope only, for the Alipay SDK's PayTask (the app's build keeps the served SDK).
 * Alipay (its app and network) is a billing host that cannot be reached here: the served SDK then
 * answers 4000 "系统繁忙" and never a payment, and Robolectric cannot shadow its obfuscated class.
 * So this class takes its place on the tests' class path, with the two members the app calls, and
 * hands each order to the host as a test plays it (com.example.am.server.AlipayHost).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import com.example.am.server.AlipayHost;

import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Blocks, as the SDK does while the payer is in Alipay, until the host answers. */
    public synchronized Map<String, String> payV2(String orderInfo, boolean showLoading) {
        return AlipayHost.pay(orderInfo);
    }
}
