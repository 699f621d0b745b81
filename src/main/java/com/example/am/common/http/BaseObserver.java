/*
 * Turns any request failure into a BaseException that carries a code and display text before
 * handing it on, and ties each subscription to the calling screen so it is disposed with that
 * screen. onError(Throwable) is final; subclasses override onNext, onError(BaseException) and
 * onFinish.
 */
package com.example.am.common.http;

import android.content.Context;

import com.example.am.base.BaseActivity;
import com.example.am.base.MyBaseActivity;
import com.example.am.util.ErrorMessageFactory;
import com.example.am.util.ToastUtils;
import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import retrofit2.HttpException;

/**
 * Observer of a request: a failure of any kind reaches onError(BaseException), which shows its
 * message; onFinish runs after an error and after completion. The subscription ends with the
 * screen that made it.
 */
public class BaseObserver<T> implements Observer<T> {

    protected Context context;

    public BaseObserver(Context context) {
        this.context = context;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Only a MyBaseActivity or BaseActivity context collects the disposable; with any other
        // context, closing the screen does not dispose the subscription.
        if (context instanceof MyBaseActivity) {
            ((MyBaseActivity) context).compositeDisposable.add(d);
        } else if (context instanceof BaseActivity) {
            ((BaseActivity) context).compositeDisposable.add(d);
        }
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public final void onError(Throwable e) {
        BaseException exception;
        // A BaseException passes through unchanged, for example the one CommonTransformer throws
        // with the server's code and message.
        if (e instanceof BaseException) {
            exception = (BaseException) e;
        } else {
            exception = new BaseException();
            // ConnectException is tested before SocketException because it is a subclass of it; an
            // HTTP error keeps its status as the code, so a 404 response becomes "404".
            if (e instanceof HttpException) {
                exception.setCode(String.valueOf(((HttpException) e).code()));
            } else if (e instanceof JsonParseException) {
                exception.setCode("6666");
            } else if (e instanceof ConnectException) {
                exception.setCode("4444");
            } else if (e instanceof SocketTimeoutException) {
                exception.setCode("5555");
            } else if (e instanceof SocketException) {
                exception.setCode("2222");
            } else if (e instanceof NetworkErrorException) {
                exception.setCode("3333");
            } else {
                exception.setCode("9999");
            }
            // Only failures mapped here get their text from ErrorMessageFactory, looked up by the
            // code just set.
            exception.setDisplayMessage(ErrorMessageFactory.create(exception.getCode()));
        }
        onError(exception);
        // onFinish runs after onError(BaseException), so it follows the message toast.
        onFinish();
    }

    public void onError(BaseException e) {
        ToastUtils.showShort(e.getDisplayMessage());
    }

    @Override
    public void onComplete() {
        onFinish();
    }

    protected void onFinish() {
    }
}
