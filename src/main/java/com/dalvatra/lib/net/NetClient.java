/*
 * Wraps OkHttp and Retrofit behind a singleton that init(Builder) configures once. Init builds the
 * client, cookie jar and WebApi proxy. The static getObservable overloads turn an HttpInterface
 * (URL template, method, full-URL flag) into an Rx Observable through WebApi, with the current
 * host prepended by getFullUrl. request and postRequest run that Observable on the IO scheduler
 * and deliver results on the main thread to the callback's subscriber. download uses a separate,
 * lazily built FileApi client and sends a Range header so a download can resume. RawRequest
 * mirrors the same routing but keeps the whole Retrofit Response. init must run before any
 * request, since webApi and baseUrl are set only there.
 */
package com.dalvatra.lib.net;

import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.dalvatra.lib.net.callback.IResponseInterceptor;
import com.dalvatra.lib.net.callback.ResponseInterceptor;
import com.dalvatra.lib.net.cookie.ClearableCookieJar;
import com.dalvatra.lib.net.cookie.PersistentCookieJar;
import com.dalvatra.lib.net.cookie.cache.SetCookieCache;
import com.dalvatra.lib.net.cookie.persistence.SharedPrefsCookiePersistor;
import com.dalvatra.lib.net.enums.NetRequestEnum;
import com.dalvatra.lib.net.interceptor.BasicHeaderInterceptor;
import com.dalvatra.lib.net.interceptor.DownloadInterceptor;
import com.dalvatra.lib.net.interceptor.LoggingInterceptor;
import com.dalvatra.lib.net.model.FileDownloadModel;
import com.dalvatra.lib.net.model.HttpInterface;
import com.dalvatra.lib.net.response.BaseRawResponse;
import com.dalvatra.lib.net.response.BaseResponse;
import com.dalvatra.lib.net.response.DownLoadResponse;
import com.dalvatra.lib.net.response.IBaseResponse;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 网络请求框架
 */
public final class NetClient {
    /**
     * Created on the first getInstance call.
     */
    private static NetClient instance;
    private WebApi webApi;
    private FileApi fileApi;
    /**
     * Both interceptor fields are only stored and returned in this class; nothing here calls them.
     */
    private ResponseInterceptor interceptor;
    private IResponseInterceptor mInterceptor;
    private String baseUrl;
    /**
     * getBaseUrl reads this on every call, so the host prepended to request paths can change at
     * runtime without rebuilding the client.
     */
    private Builder.VolatileHttpCallBack volatileCallback;
    /**
     * In milliseconds: 20000 is 20 seconds, used as the read, connect and write timeout unless
     * Builder.timeOut overrides it.
     */
    private static final int DEFAULT = 20000;
    private long timeOut = DEFAULT;//默认超时20秒
    /**
     * Set by init or setCookieJar; clear and getCookies go through this field.
     */
    private ClearableCookieJar cookieJar;

    private NetClient() {

    }

    public static NetClient getInstance() {
        if (instance == null) {
            instance = new NetClient();
        }
        return instance;
    }

    /**
     * Returns null until init has run, so any request made before init fails on this proxy.
     */
    public static WebApi getWebApi() {
        return getInstance().webApi;
    }

    public ResponseInterceptor getInterceptor() {
        return interceptor;
    }

    public void setInterceptor(ResponseInterceptor interceptor) {
        this.interceptor = interceptor;
    }


    public IResponseInterceptor getmInterceptor() {
        return mInterceptor;
    }

    public void setmInterceptor(IResponseInterceptor interceptor) {
        this.mInterceptor = interceptor;
    }

    public void init(Builder config) {
        // The same timeout applies to reading, connecting and writing.
        timeOut = config.timeOut;
        baseUrl = config.hostUrl;
        volatileCallback = config.volatileCallback;
        // With no jar supplied, cookies are cached in memory and persisted to SharedPreferences,
        // so they survive an app restart.
        if (config.cookieJar == null) {
            cookieJar = new PersistentCookieJar(new SetCookieCache(),
                    new SharedPrefsCookiePersistor(Utils.getApp().getApplicationContext()));
        } else {
            cookieJar = config.cookieJar;
        }

        // Extends the Builder's own OkHttpClient.Builder, which already holds any interceptors
        // added through Builder.interceptor or networkInterceptor. Passing the same Builder to
        // init twice would append the header and logging interceptors a second time.
        OkHttpClient.Builder builder = config.getOKHttpBuilder()
                .readTimeout(timeOut, TimeUnit.MILLISECONDS)
                .connectTimeout(timeOut, TimeUnit.MILLISECONDS)
                .writeTimeout(timeOut, TimeUnit.MILLISECONDS)
                .cookieJar(cookieJar);

        LoggingInterceptor loggingInterceptor = new LoggingInterceptor();
        loggingInterceptor.setLevel(config.logLevel);

        builder.addNetworkInterceptor(new BasicHeaderInterceptor());
        // Application interceptors run in the order they are added, so interceptors added earlier
        // through the Builder run before logging.
        builder.addInterceptor(loggingInterceptor);

        OkHttpClient client = builder.build();

        // Retrofit tries converters in order. Putting scalars first means String results, which
        // every WebApi call here returns, come back as raw text and do not go through Gson.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();

        webApi = retrofit.create(WebApi.class);
    }

    /**
     * The OkHttpClient built by init keeps the jar it was given. This only changes which jar clear
     * and getCookies use.
     */
    public void setCookieJar(ClearableCookieJar cookieJar) {
        this.cookieJar = cookieJar;
    }

    /**
     * A client separate from init's. It has no cookie jar and no Gson converter, and logs only
     * headers. It uses the baseUrl field and timeout as they are on the first download, because
     * download caches the result.
     */
    private FileApi getFileApi() {
        LoggingInterceptor loggingInterceptor = new LoggingInterceptor();
        loggingInterceptor.setLevel(LoggingInterceptor.Level.HEADERS);

        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(timeOut, TimeUnit.MILLISECONDS)
                .connectTimeout(timeOut, TimeUnit.MILLISECONDS)
                .writeTimeout(timeOut, TimeUnit.MILLISECONDS)
                .addInterceptor(loggingInterceptor)
                .addNetworkInterceptor(new DownloadInterceptor())
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();

        return retrofit.create(FileApi.class);
    }

    public static Observable<String> getObservable(HttpInterface webInterface, Map<String, String> params, Object... values) {
        // The values fill the URL template by String.format. For example "user/%s/orders" with
        // "42" gives "user/42/orders", and then the host is prepended unless the interface is
        // marked as a full URL.
        String path = String.format(Locale.getDefault(), webInterface.getUrl(), values);
        return getObservable(getFullUrl(path, webInterface.isFullUrl()), webInterface.getRequestMethod(), params);
    }

    public static Observable<String> getObservable(HttpInterface webInterface, Map<String, String> params) {
        // The URL template is used as is, so any format specifiers in it stay literal.
        return getObservable(getFullUrl(webInterface), webInterface.getRequestMethod(), params);
    }

    public static Observable<String> getObservable(HttpInterface webInterface, Object body) {
        return getObservable(getFullUrl(webInterface), webInterface.getRequestMethod(), body);
    }

    public static Observable<String> getObservable(String url, NetRequestEnum requestEnum, Map<String, String> params) {
        Observable<String> rxRequest;
        // A null params map selects the WebApi variants that take no parameters. Any method other
        // than GET or POST throws when the Observable is built, before anything is sent.
        switch (requestEnum) {
            case GET:
                rxRequest = params != null ?
                        getWebApi().executeGet(url, params) :
                        getWebApi().executeGet(url);
                break;
            case POST:
                rxRequest = params != null ?
                        getWebApi().executePost(url, params) :
                        getWebApi().executePost(url);
                break;
            default:
                throw new UnsupportedOperationException("only support get/post request!");
        }
        return rxRequest;
    }

    public static Observable<String> getObservable(String url, NetRequestEnum requestEnum, Object body) {
        // A custom body is accepted only for POST; any other method throws
        // IllegalArgumentException.
        if (requestEnum != NetRequestEnum.POST) {
            throw new IllegalArgumentException("custom body request only support post");
        }
        return getWebApi().executePost(url, body);
    }

    public static <T> Subscription request(HttpInterface webInterface,
                                           Map<String, String> params,
                                           BaseResponse<T> apiCallback,
                                           Object... values) {
        // The callback learns its endpoint before the Observable is built and subscribed.
        apiCallback.setHttpInterface(webInterface);
        return postRequest(getObservable(webInterface, params, values), apiCallback);
    }

    public static <T> Subscription request(HttpInterface webInterface,
                                           Map<String, String> params,
                                           BaseResponse<T> apiCallback) {
        apiCallback.setHttpInterface(webInterface);
        return postRequest(getObservable(webInterface, params), apiCallback);
    }

    public static <T> Subscription requestWithBody(HttpInterface webInterface,
                                                   Object body,
                                                   BaseResponse<T> apiCallback) {
        apiCallback.setHttpInterface(webInterface);
        return postRequest(getObservable(webInterface, body), apiCallback);
    }

    public static <T, SubscriberModel> Subscription postRequest(Observable<SubscriberModel> observable,
                                                                IBaseResponse<T, SubscriberModel> apiCallback) {
        // The callback receives the Observable before it is subscribed. subscribeOn moves the
        // network call to the IO scheduler, and observeOn delivers every event on the main thread.
        // The returned Subscription lets the caller unsubscribe, which stops delivery to the
        // callback.
        apiCallback.setRequest(observable);
        return observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(apiCallback.createSubscriber());
    }

    public static Subscription download(String path, DownLoadResponse callback) {
        return download(path, callback, null);
    }

    public static Subscription download(String path,
                                        DownLoadResponse callback,
                                        FileDownloadModel model) {
        // Resumes from the model's completed size. With no model the header is "bytes=0-", and a
        // model with 1024 bytes done gives "bytes=1024-".
        long breakPosition = model == null ? 0 : model.getCompletedSize();
        String range = String.format(Locale.getDefault(), "bytes=%d-", breakPosition);

        // The file client is built on the first download and reused after that.
        if (getInstance().fileApi == null) {
            getInstance().fileApi = getInstance().getFileApi();
        }

        return getInstance().fileApi.download(range, path)
                .subscribeOn(Schedulers.io())
                .map(new Func1<ResponseBody, File>() {
                    @Override
                    public File call(ResponseBody responseBody) {
                        return callback.saveToFile(responseBody);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                // A Subscriber that has unsubscribed can't be subscribed again, so each call gets
                // its own and hands every event on to the callback.
                .subscribe(new Subscriber<File>() {
                    @Override
                    public void onStart() {
                        callback.onStart();
                    }

                    @Override
                    public void onCompleted() {
                        callback.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onNext(File file) {
                        callback.onNext(file);
                    }
                });
    }

    public void clear() {
        // cookieJar is set only by init or setCookieJar, so one of them must run first.
        cookieJar.clear();
    }

    public static String getFullUrl(String url) {
        // Always prepends the current host, whatever the path holds.
        return getFullUrl(url, false);
    }

    private static String getFullUrl(String url, boolean isFullUrl) {
        return isFullUrl ? url : String.format("%s%s", getInstance().getBaseUrl(), url);
    }

    public static String getFullUrl(HttpInterface httpInterface) {
        return getFullUrl(httpInterface.getUrl(), httpInterface.isFullUrl());
    }

    public List<Cookie> getCookies(HttpUrl httpUrl) {
        // Returns the cookies the jar would attach to a request for this URL.
        return cookieJar.loadForRequest(httpUrl);
    }

    public String getBaseUrl() {
        String baseUrl;
        if (volatileCallback == null || TextUtils.isEmpty(volatileCallback.getHostUrl())) {
            baseUrl = this.baseUrl;
        } else {
            baseUrl = volatileCallback.getHostUrl();
            if (TextUtils.isEmpty(baseUrl)) {
                baseUrl = this.baseUrl;
            }
        }
        return baseUrl;
    }

    /**
     * Collects the settings init reads. The timeout defaults to 20 seconds and logging to BODY.
     * Interceptors go straight into the held OkHttpClient.Builder, which init then extends with
     * its own settings.
     */
    public static class Builder {

        private long timeOut = DEFAULT;
        private String hostUrl;
        private LoggingInterceptor.Level logLevel = LoggingInterceptor.Level.BODY;
        private VolatileHttpCallBack volatileCallback;
        private ClearableCookieJar cookieJar;
        private OkHttpClient.Builder httpBuilder;

        /**
         * Package-private; code outside this package obtains an instance through newBuilder.
         */
        Builder() {
            httpBuilder = new OkHttpClient.Builder();
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public Builder hostUrl(String hostUrl) {
            this.hostUrl = hostUrl;
            return this;
        }

        public Builder timeOut(long timeOut) {
            this.timeOut = timeOut;
            return this;
        }

        public Builder logLevel(LoggingInterceptor.Level level) {
            this.logLevel = level;
            return this;
        }

        public Builder interceptor(Interceptor interceptor) {
            this.httpBuilder.addInterceptor(interceptor);
            return this;
        }

        public Builder networkInterceptor(Interceptor interceptor) {
            this.httpBuilder.addNetworkInterceptor(interceptor);
            return this;
        }

        public Builder volatileHttpCallBack(VolatileHttpCallBack volatileCallback) {
            this.volatileCallback = volatileCallback;
            return this;
        }

        public Builder cookieJar(ClearableCookieJar cookieJar) {
            this.cookieJar = cookieJar;
            return this;
        }

        /**
         * Returns the live builder, so changes made through it end up in the client that init
         * builds.
         */
        public OkHttpClient.Builder getOKHttpBuilder() {
            return httpBuilder;
        }

        /**
         * Asked for the host on every getBaseUrl call; an empty answer falls back to the host
         * given to init.
         */
        public interface VolatileHttpCallBack {
            String getHostUrl();
        }
    }

    /**
     * 获取返回response的网络请求框架
     */
    public static class RawRequest {

        /**
         * Uses the same URL formatting and host handling as NetClient.getObservable, but through
         * the WebApi Raw methods. The result is a Retrofit Response<String>, so the status code
         * and headers stay available.
         */
        public static Observable<Response<String>> getObservable(HttpInterface webInterface, Map<String, String> params, Object... values) {
            String path = String.format(Locale.getDefault(), webInterface.getUrl(), values);
            return getObservable(getFullUrl(path, webInterface.isFullUrl()), webInterface.getRequestMethod(), params);
        }

        public static Observable<Response<String>> getObservable(HttpInterface webInterface, Map<String, String> params) {
            return getObservable(getFullUrl(webInterface), webInterface.getRequestMethod(), params);
        }


        public static Observable<Response<String>> getObservable(HttpInterface webInterface, Object body) {
            return getObservable(getFullUrl(webInterface), webInterface.getRequestMethod(), body);
        }

        public static Observable<Response<String>> getObservable(String url, NetRequestEnum requestEnum, Map<String, String> params) {
            Observable<Response<String>> rxRequest;
            // Follows the same GET/POST and null-params rules as the outer class; other methods
            // throw before any request is made.
            switch (requestEnum) {
                case GET:
                    rxRequest = params != null ?
                            getWebApi().executeGetRaw(url, params) :
                            getWebApi().executeGetRaw(url);
                    break;
                case POST:
                    rxRequest = params != null ?
                            getWebApi().executePostRaw(url, params) :
                            getWebApi().executePostRaw(url);
                    break;
                default:
                    throw new UnsupportedOperationException("only support get/post request!");
            }
            return rxRequest;
        }

        public static Observable<Response<String>> getObservable(String url, NetRequestEnum requestEnum, Object body) {
            // A custom body is allowed only with POST.
            if (requestEnum != NetRequestEnum.POST) {
                throw new IllegalArgumentException("custom body request only support post");
            }
            return getWebApi().executePostRaw(url, body);
        }


        public static <T> Subscription request(HttpInterface webInterface,
                                               Map<String, String> params,
                                               BaseRawResponse<T> apiCallback,
                                               Object... values) {
            // Sets the endpoint on the callback first, matching the outer request methods.
            apiCallback.setHttpInterface(webInterface);
            return postRequest(getObservable(webInterface, params, values), apiCallback);
        }

        public static <T> Subscription request(HttpInterface webInterface,
                                               Map<String, String> params,
                                               BaseRawResponse<T> apiCallback) {
            apiCallback.setHttpInterface(webInterface);
            return postRequest(getObservable(webInterface, params), apiCallback);
        }

        public static <T> Subscription requestWithBody(HttpInterface webInterface,
                                                       Object body,
                                                       BaseRawResponse<T> apiCallback) {
            apiCallback.setHttpInterface(webInterface);
            return postRequest(getObservable(webInterface, body), apiCallback);
        }

        public static <T> Subscription postRequest(Observable<Response<String>> observable,
                                                   BaseRawResponse<T> apiCallback) {
            // Uses the same threading as the outer postRequest: the call runs on IO, results
            // arrive on the main thread, and the callback holds the unsubscribed Observable.
            apiCallback.setRequest(observable);
            return observable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(apiCallback.createSubscriber());
        }

    }

}
