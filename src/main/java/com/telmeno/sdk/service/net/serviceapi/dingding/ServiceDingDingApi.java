package com.telmeno.sdk.service.net.serviceapi.dingding;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.telmeno.sdk.service.SSLSocketFactoryImp;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Holds a single ServiceDingDing proxy shared by all callers. It is built again when
 * Constants.DINGTALK_BASE_URL has changed since, so a changed setting takes effect on the next call.
 */
public class ServiceDingDingApi {
    private static ServiceDingDing service = null;
    private static ServiceDingDingApi mServiceApi = null;//单例
    private static String baseUrl = null;//service 构建时的地址

    /**
     * Writes the static service field. It should only run through getInstance, so the proxy is
     * built once per base URL.
     */
    private ServiceDingDingApi(  ) {
        SSLSocketFactoryImp sslSocketFactoryImp = null;
        HostnameVerifier hostnameVerifier = null;

        //https配置
        try {
            sslSocketFactoryImp = new SSLSocketFactoryImp(KeyStore.getInstance(KeyStore.getDefaultType()));
            // Delegates to the platform default verifier, so host names are checked the same way
            // HttpsURLConnection checks them.
            hostnameVerifier=new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                }
            };
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }


        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .sslSocketFactory(sslSocketFactoryImp.getSSLContext().getSocketFactory(),sslSocketFactoryImp.getTrustManager())
                .hostnameVerifier(hostnameVerifier)
                .build();

        // The call adapter lets ServiceDingDing methods return an RxJava Observable.
        // ConverterFactory from this package turns response bodies into beans.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl = com.telmeno.sdk.util.Constants.DINGTALK_BASE_URL)//设置baseUrl
                .addConverterFactory(ConverterFactory.create())//设置解析器
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())//设置RxJava为Adapter
                .client(okHttpClient)
                .build();//构建retrofit的实例
        service = retrofit.create(ServiceDingDing.class);//通过动态代理创建实现了 ServiceDingDing 接口的类

    }
    /**
     * Builds the instance when there is none for the current base URL, checking again under the
     * class lock. It returns the ServiceDingDing proxy, not the ServiceDingDingApi holder.
     */
    public static ServiceDingDing getInstance() {
        if (!com.telmeno.sdk.util.Constants.DINGTALK_BASE_URL.equals(baseUrl)) {
            synchronized (ServiceDingDingApi.class) {
                if (!com.telmeno.sdk.util.Constants.DINGTALK_BASE_URL.equals(baseUrl)) {
                    mServiceApi = new ServiceDingDingApi();
                }
            }
        }
        return service;
    }


}
