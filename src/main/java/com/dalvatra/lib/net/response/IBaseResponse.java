/*
 * Handles the result of one network call. A subclass fixes the Model type argument, supplies a
 * Subscriber for the raw SubscriberModel stream, and implements the success and failure callbacks.
 * A JSON body string goes to dealWithJsonBody, which lets the NetClient interceptor swallow it,
 * turn it into an ErrorModel, or hand it to parse to build a Model from the type captured in the
 * constructor. Thrown errors go to debugThrowable, which logs them and picks a toast from the
 * exception's class name or its HTTP status.
 */
package com.dalvatra.lib.net.response;

import android.support.annotation.Nullable;

import com.blankj.utilcode.util.Utils;
import com.dalvatra.lib.log.ILogger;
import com.dalvatra.lib.net.NetClient;
import com.dalvatra.lib.net.R;
import com.dalvatra.lib.net.callback.IResponseInterceptor;
import com.dalvatra.lib.net.model.ErrorModel;
import com.dalvatra.lib.net.model.HttpInterface;
import com.dalvatra.lib.util.ParserUtil;
import com.dalvatra.lib.util.ToastUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Locale;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.Subscriber;

public abstract class IBaseResponse<Model, SubscriberModel> {

    protected static String TAG;

    /**
     * First type argument of the subclass's generic superclass, captured once in the constructor
     * and used by parse as the target type.
     */
    private Type type;

    protected HttpInterface httpInterface;

    protected static final int SUCCESS  = 1;
    protected static final int FAILED   = 2;

    protected static final int NONE     = 3;

    protected int responseCode;

    protected Observable<SubscriberModel> request;

    protected boolean showToast;

    protected void onOrigin(SubscriberModel body) {

    }

    protected abstract void onSuccess(Model t);

    protected abstract void onFailed(@Nullable ErrorModel errorModel, @Nullable Throwable error);

    /**
     * These public wrappers let code outside the class hierarchy and package deliver a result
     * through the protected callbacks.
     */
    public void onSuccessDelegate(Model t) {

        onSuccess(t);
    }

    public void onFailedDelegate(ErrorModel errorModel, Throwable error) {

        onFailed(errorModel, error);
    }

    public Observable<SubscriberModel> getRequest() {

        return request;
    }

    public void setRequest(Observable<SubscriberModel> request) {

        this.request = request;
    }

    protected void onNone() {

    }

    /**
     * Returns null when no type was captured and returns the raw string unchanged when Model is
     * String. Otherwise it delegates to ParserUtil with the captured type; the cast is unchecked,
     * so a type mismatch only appears where the caller uses the model.
     */
    public Model parse(String originResult) {

        Model model = null;
        if (type == null) {
            // no generic type available, nothing to parse into
        } else if (type == String.class) {

            model = (Model) originResult;
        } else {

            model = (Model) ParserUtil.parse(originResult, type);
        }
        return model;
    }

    public void setHttpInterface(HttpInterface httpInterface) {

        this.httpInterface = httpInterface;
    }

    public HttpInterface getHttpInterface() {

        return httpInterface;
    }

    public abstract Subscriber<SubscriberModel> createSubscriber();

    public boolean isShowToast() {

        return showToast;
    }

    public IBaseResponse() {

        this(null, true);
    }

    public IBaseResponse(Observable<SubscriberModel> request, boolean showToast) {

        // The concrete class must extend this class directly with real type arguments, as in
        // extends IBaseResponse<User, String>, which sets type to User; otherwise the superclass
        // is not a ParameterizedType and the cast throws.
        Type type = getClass().getGenericSuperclass();
        this.type = ((ParameterizedType) type).getActualTypeArguments()[0];
        TAG = getClass().getSimpleName();
        this.responseCode = NONE;
        this.request = request;
        this.showToast = showToast;
    }
    
    protected void dealWithJsonBody(String result) {

        // There are four outcomes. With no interceptor, only a warning is logged and no callback
        // runs. If intercept(result) is true, the body is swallowed. If parseError yields an
        // ErrorModel, a null return from the three-argument intercept means it was handled, and
        // any other return calls onFailed. Otherwise a null parsed model calls onFailed without an
        // ErrorModel.
        IResponseInterceptor responseInterceptor = NetClient.getInstance().getmInterceptor(); 
        if (responseInterceptor != null) {
            if (responseInterceptor.intercept(result)) {
                ILogger.getLogger(ILogger.HTTP_MODULE).warn("intercept all response");
            } else {
                ErrorModel errorModel = responseInterceptor.parseError(result);
                if (errorModel != null) {
                    if (responseInterceptor.intercept(request, this, errorModel) == null) {
                        // error handled by the interceptor
                    } else {
                        onFailed(errorModel, new Throwable(errorModel.getErrorMsg()));
                    }
                } else {
                    Model model = parse(result);
                    if (model != null) {
                        onSuccess(model);
                    } else {
                        onFailed(null, new Exception("parse model null"));
                    }
                }
            }
        } else {
            ILogger.getLogger(ILogger.HTTP_MODULE).warn("missing ResponseInterceptor,cannot parse message");
        }
    
    }


    protected void debugThrowable(Throwable throwable) {

        String text = "http failed!";
        if (httpInterface != null) {
            String requestMethodName = httpInterface.getRequestMethod().name();
            text = "http failed: " + httpInterface.getUrl() + " | "
                    + requestMethodName;
        }
        if (throwable == null) {
            ToastUtil.showShort(R.string.no_error);

            ILogger.getLogger(ILogger.HTTP_MODULE).warn(text);
        } else {
            ILogger.getLogger(ILogger.HTTP_MODULE).warn(text + "\n" + throwable.toString(), throwable);

            // Matching is by substring of the fully qualified class name, in this order, so
            // java.net.SocketTimeoutException gets the timeout toast.
            String ex = throwable.getClass().getName();
            if (ex.contains("TimeoutException")) {
                ToastUtil.showShort(R.string.timeout_error);
            } else if (ex.contains("NetworkError") || ex.contains("ConnectException") || ex.contains("UnknownHostException")) {
                ToastUtil.showShort(R.string.connect_error);
            } else if (ex.contains("HttpResponseException")) {
                ToastUtil.showShort(R.string.server_error);
            } else if(throwable instanceof HttpException){
                parseHttpException((HttpException) throwable);
            } else {
                ToastUtil.showShort(R.string.unknow_error);
            }
        }
    }

    private void parseHttpException(HttpException e) {
        int code = e.code();
        // For example, 404 puts its number into the 4xx message. A code outside 400 to 599, such
        // as 302, shows the exception message, formatted without an explicit locale.
        if (code >= 400 && code < 500) {
            ToastUtil.showShort(String.format(Locale.getDefault(), Utils.getApp().getString(R.string.code_4xx_error), code));
        } else if (code >= 500 && code < 600) {
            ToastUtil.showShort(String.format(Locale.getDefault(), Utils.getApp().getString(R.string.code_5xx_error), code));
        } else {
            ToastUtil.showShort(String.format(Utils.getApp().getString(R.string.code_unknow_error) ,e.getMessage()));
        }
    }

}
