package com.telmeno.sdk.service.net.serviceapi;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;
import com.telmeno.sdk.bean.BaseResponse;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.text.ParseException;

import org.json.JSONException;

/**
 * 观察者: a response with code 1 goes to onSuccess, any other code to onFail with the server's
 * msg, and a stream error to onFail with a text naming its kind.
 *
 * @param <T>
 */
public abstract class DefaultObserver<T extends BaseResponse<?>> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(T t) {
        if (t.code == 1) {
            onSuccess(t);
        } else {
            onFail(t.msg);
        }
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        if (e instanceof HttpException) { //   HTTP错误
            onFail("网络问题");
        } else if (e instanceof ConnectException
                || e instanceof UnknownHostException) { //   连接错误
            onFail("连接错误");
        } else if (e instanceof InterruptedIOException) { //  连接超时
            onFail("连接超时");
        } else if (e instanceof com.google.gson.JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {   //  解析错误
            onFail("解析数据失败");
        } else {
            onFail("未知错误");
        }
    }

    @Override
    public void onComplete() {

    }

    public abstract void onSuccess(T t);

    public abstract void onFail(String msg);
}
