package com.example.am.server;

import com.example.am.AppRunner;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Alipay (its app and network), a billing host that is not rebuilt, as a test plays it. The SDK's
 * payV2 (see the tests' com.alipay.sdk.app.PayTask) hands its order here. Closed, the host answers
 * at once as the served SDK does without Alipay: 4000 "系统繁忙". Opened by a test, it holds the
 * order, as the SDK blocks while the payer is in Alipay, until the test answers with the status
 * Alipay gives back (9000 paid, 6001 left without paying). Paying itself is the test's own call on
 * the stand-in (AlipayActivation.payActivation): the status here is only the SDK's local result,
 * which the app checks with the server.
 */
public final class AlipayHost {

    private static final BlockingQueue<String> ORDERS = new LinkedBlockingQueue<>();
    private static final BlockingQueue<String> ANSWERS = new LinkedBlockingQueue<>();
    private static volatile boolean open;

    private AlipayHost() {
    }

    /** What PayTask.payV2 returns for this order string. */
    public static Map<String, String> pay(String orderInfo) {
        String status = "4000";
        if (open) {
            ORDERS.add(orderInfo);
            try {
                String answer = ANSWERS.poll(30, TimeUnit.SECONDS);
                status = answer == null ? "6001" : answer;
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                status = "6001";
            }
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("memo", "9000".equals(status) ? "" : "4000".equals(status) ? "系统繁忙，请稍后再试" : "用户中途取消");
        result.put("result", "");
        return result;
    }

    /** A test plays Alipay from now on. */
    public static void open() {
        ORDERS.clear();
        ANSWERS.clear();
        open = true;
    }

    /** Back to the host that cannot be reached. */
    public static void close() {
        open = false;
        ANSWERS.add("6001");
    }

    /** Waits (running the main thread) until the app hands an order to Alipay; returns its out_trade_no. */
    public static String awaitOrder() {
        String[] order = new String[1];
        AppRunner.waitFor("an order handed to Alipay", () -> (order[0] = ORDERS.poll()) != null);
        for (String pair : order[0].split("&")) {
            if (pair.startsWith("biz_content=")) {
                try {
                    String content = URLDecoder.decode(pair.substring("biz_content=".length()), "UTF-8");
                    return content.replaceFirst(".*\"out_trade_no\":\"([^\"]+)\".*", "$1");
                } catch (java.io.UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new AssertionError("no out_trade_no in " + order[0]);
    }

    /** Ends the payer's visit to Alipay with this status: payV2 returns it to the app. */
    public static void answer(String resultStatus) {
        ANSWERS.add(resultStatus);
    }
}
