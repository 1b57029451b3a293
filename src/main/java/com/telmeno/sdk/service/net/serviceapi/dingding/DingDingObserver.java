/*
 * Adapts an RxJava Observer to a two-callback form: each emitted item goes to onSuccess, and any
 * error is sorted by its exception class into an ExceptionReason, which is then turned into a
 * Chinese message for onFail. Subclasses supply only onSuccess and onFail. Subscription and
 * completion are ignored, so the Disposable is never kept.
 */
package com.telmeno.sdk.service.net.serviceapi.dingding;

import com.fasterxml.jackson.core.JsonParseException;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.text.ParseException;

import org.json.JSONException;

/**
 * 观察者
 *
 * @param <T>
 */
public abstract class DingDingObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        // The checks run in order and the first match wins. InterruptedIOException also covers
        // SocketTimeoutException, so a read timeout maps to CONNECT_TIMEOUT and ends as
        // onFail("连接超时").
        if (e instanceof HttpException) { //   HTTP错误
            onException(ExceptionReason.BAD_NETWORK);
        } else if (e instanceof ConnectException
                || e instanceof UnknownHostException) { //   连接错误
            onException(ExceptionReason.CONNECT_ERROR);
        } else if (e instanceof InterruptedIOException) { //  连接超时
            onException(ExceptionReason.CONNECT_TIMEOUT);
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {   //  解析错误
            onException(ExceptionReason.PARSE_ERROR);
        } else {
            onException(ExceptionReason.UNKNOWN_ERROR);
        }
    }

    @Override
    public void onComplete() {

    }

    /**
     * This is public, so a subclass may override it or raise a reason itself. Each reason ends in
     * exactly one onFail call, and UNKNOWN_ERROR shares the default branch.
     */
    public void onException(ExceptionReason reason) {
        switch (reason) {
            case CONNECT_ERROR:
                onFail("连接错误");
                break;

            case CONNECT_TIMEOUT:
                onFail("连接超时");
                break;

            case BAD_NETWORK:
                onFail("网络问题");
                break;

            case PARSE_ERROR:
                onFail("解析数据失败");
                break;

            case UNKNOWN_ERROR:
            default:
                onFail("未知错误");
                break;
        }
    }

    public abstract void onSuccess(T t);

    public abstract void onFail(String msg);

    /**
     * 请求异常原因
     */
    public enum ExceptionReason {
        /**
         * 解析错误
         */
        PARSE_ERROR,

        /**
         * 网络问题
         */
        BAD_NETWORK,

        /**
         * 连接错误
         */
        CONNECT_ERROR,

        /**
         * 连接超时
         */
        CONNECT_TIMEOUT,

        /**
         * 未知错误
         */
        UNKNOWN_ERROR,
    }
}
