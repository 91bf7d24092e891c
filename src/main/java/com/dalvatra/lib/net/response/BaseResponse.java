/*
 * Turns an RxJava stream of JSON strings into the IBaseResponse callbacks. Each emitted string
 * first goes to onOrigin. If NetClient still holds the older ResponseInterceptor, the string is
 * handled by dealWithJsonBodyOld; otherwise it goes to dealWithJsonBody. Errors become onFailed,
 * and a stream that completes without emitting becomes onNone.
 */
package com.dalvatra.lib.net.response;

import com.dalvatra.lib.log.ILogger;
import com.dalvatra.lib.net.NetClient;
import com.dalvatra.lib.net.callback.ResponseInterceptor;
import com.dalvatra.lib.net.model.ErrorModel;

import rx.Observable;
import rx.Subscriber;

public abstract class BaseResponse<T> extends IBaseResponse<T, String> {

    public BaseResponse() {
        this(null, true);
    }

    public BaseResponse(boolean showToast) {
        this(null, showToast);
    }

    public BaseResponse(Observable<String> request) {
        this(request, true);
    }

    public BaseResponse(Observable<String> request, boolean showToast) {
        super(request, showToast);
    }

    @Override
    public Subscriber<String> createSubscriber() {
        return new Subscriber<String>() {
            @Override
            public void onCompleted() {
                // responseCode is still NONE only when neither onNext nor onError ran.
                if (responseCode == NONE) {
                    ILogger.getLogger(ILogger.HTTP_MODULE).debug("not success and failed callback!");
                    onNone();
                }
                done();
            }

            @Override
            public void onError(Throwable e) {
                // Stream errors carry no ErrorModel, so onFailed receives null together with the
                // throwable.
                responseCode = FAILED;
                debugThrowable(e);
                onFailed(null,e);
                done();
            }

            @Override
            public void onNext(String json) {
                responseCode = SUCCESS;
                onOrigin(json);
                // The older interceptor takes precedence whenever it is set; only when it is null
                // does the body go to dealWithJsonBody.
                if (NetClient.getInstance().getInterceptor() != null) {
                    ILogger.getLogger(ILogger.HTTP_MODULE).warn("ResponseInterceptor was deprecated,use IResponseInterceptor instead");
                    dealWithJsonBodyOld(json);
                } else {
                    dealWithJsonBody(json);
                }
            }

            private void done() {
                if (!isUnsubscribed())
                    unsubscribe();
            }
        };
    }

    /**
     * 处理响应结果，旧的实现方式
     */
    private void dealWithJsonBodyOld(String json) {
        ResponseInterceptor interceptor = NetClient.getInstance().getInterceptor();
        if (interceptor != null) {
            // A true result consumes the response, and neither onSuccess nor onFailed is called.
            if (interceptor.intercept(json)) {
                ILogger.getLogger(ILogger.HTTP_MODULE).warn("intercept all response");
            } else {
                ErrorModel error = interceptor.parseError(json);
                if (error != null) {
                    // onFailed runs only when the three-argument intercept returns non-null; a
                    // null return leaves the error unreported here.
                    if (interceptor.intercept(request, this, error) != null) onFailed(error,
                            new Throwable(error.getErrorMsg()));
                } else {
                    // With no error found, the body is parsed as the model, and a null model
                    // becomes a failure carrying a "parse model null" exception.
                    T model = parse(json);
                    if (model != null) {
                        onSuccess(model);
                    } else {
                        onFailed(null, new Exception("parse model null"));
                    }
                }
            }
        } else {
            ILogger.getLogger(ILogger.HTTP_MODULE).warn("missing ResponseInterceptor,cannot parse error message");
        }
    }
}
