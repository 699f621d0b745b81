/*
 * Sends one auth code request through RxRetrofit's service and CommonTransformer to a BaseObserver
 * and checks which callback receives the outcome. A success reply reaches onNext, a failure reply
 * reaches onError with the server's message, and a refused connection reaches onError with code
 * 4444. AppRunner provides the server, or takes it down for the last case.
 */
package com.example.am;

import com.example.am.common.http.BaseException;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.RxRetrofit;
import com.example.am.model.AuthCodeRequestBody;
import com.example.am.model.CommonResponse;
import com.example.am.model.LoginCodeResponseBody;
import com.example.am.util.ErrorMessageFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Requests through RxRetrofit and BaseObserver against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RxRetrofitTest {

    /**
     * Set by whichever callback runs; requestCode polls it until it is non-null, so each test
     * reads one outcome.
     */
    private final AtomicReference<Object> outcome = new AtomicReference<>();

    private void requestCode(String phone) {
        // The body carries type 1 and the phone, and the success test reads the code back from the
        // server under the same phone and type.
        RxRetrofit.getInstance().getService().getAuthCode(new AuthCodeRequestBody("1", phone, "0"))
                .compose(new RxRetrofit.CommonTransformer<>())
                .subscribe(new BaseObserver<CommonResponse<LoginCodeResponseBody>>(RuntimeEnvironment.getApplication()) {
                    @Override
                    public void onNext(CommonResponse<LoginCodeResponseBody> response) {
                        // The super calls run first, so BaseObserver's own handling happens too;
                        // the failure tests check the toast it leaves.
                        super.onNext(response);
                        outcome.set(response);
                    }

                    @Override
                    public void onError(BaseException e) {
                        super.onError(e);
                        outcome.set(e);
                    }
                });
        AppRunner.waitFor("the answer", () -> outcome.get() != null);
    }

    @Test
    public void successReachesOnNext() {
        AppRunner.server();
        requestCode("13900000001");
        assertEquals(1, ((CommonResponse<?>) outcome.get()).getSuccess());
        assertNotNull(AppRunner.server().lastCode("13900000001", "1"));
    }

    @Test
    public void failureAnswerReachesOnErrorWithTheServersMessage() {
        AppRunner.server();
        // A three-digit phone is rejected by the server, and its message reaches both the
        // exception and the toast.
        requestCode("123");
        assertEquals("手机号码格式错误", ((BaseException) outcome.get()).getDisplayMessage());
        assertEquals("手机号码格式错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedConnectionReachesOnError() {
        AppRunner.withServerDown(() -> requestCode("13900000002"));
        BaseException e = (BaseException) outcome.get();
        assertEquals("4444", e.getCode());
        // The toast text is the one ErrorMessageFactory gives for code 4444.
        assertEquals(ErrorMessageFactory.create("4444"), ShadowToast.getTextOfLatestToast());
    }
}
