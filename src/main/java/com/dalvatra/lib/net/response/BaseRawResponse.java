/*
 * Turns an RxJava stream of Retrofit Response<String> into the IBaseResponse callbacks. The
 * subscriber from createSubscriber records the outcome in responseCode and hands the raw response
 * to onOrigin, then passes the body string to dealWithJsonBody. Errors go to onFailed and an empty
 * stream to onNone, and the subscriber unsubscribes itself after either terminal event.
 */
package com.dalvatra.lib.net.response;

import com.dalvatra.lib.log.ILogger;
import com.dalvatra.lib.net.NetClient;

import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;

public abstract class BaseRawResponse<T> extends IBaseResponse<T, Response<String>> {
    /**
     * Constructors without a request pass null, and showToast defaults to true.
     */
    public BaseRawResponse() {
        this(null, true);
    }

    public BaseRawResponse(boolean showToast) {
        this(null, showToast);
    }

    public BaseRawResponse(Observable<Response<String>> request) {
        this(request, true);
    }

    public BaseRawResponse(Observable<Response<String>> request, boolean showToast) {
        super(request, showToast);
    }

    @Override
    public Subscriber<Response<String>> createSubscriber() {
        return new Subscriber<Response<String>>() {
            // Checks isUnsubscribed first so that unsubscribe runs at most once; called from both
            // terminal events.
            private void done() {
                if (!isUnsubscribed()) {
                    unsubscribe();
                }
            }

            @Override
            public void onCompleted() {
                // onNext sets SUCCESS and onError sets FAILED, so NONE only survives when the stream
                // completed without emitting; onNone reports that empty result.
                if (responseCode == NONE) {
                    ILogger.getLogger(ILogger.HTTP_MODULE).debug("not success and failed callback!");
                    onNone();
                }
                done();
            }

            @Override
            public void onError(Throwable e) {
                responseCode = FAILED;
                debugThrowable(e);
                onFailed(null, e);
                done();
            }

            @Override
            public void onNext(Response<String> stringResponse) {
                // Set before any check, so onCompleted will not call onNone even when the body is
                // not dispatched below.
                responseCode = SUCCESS;
                String json = stringResponse.body();
                onOrigin(stringResponse);
                // The body reaches dealWithJsonBody only when getmInterceptor returns non-null;
                // otherwise onNext ends with an error log and no success or failure callback.
                if (NetClient.getInstance().getmInterceptor() == null) {
                    ILogger.getLogger(ILogger.HTTP_MODULE).error("deprecated ResponseInterceptor was not useable in BaseRawResponse");
                } else {
                    dealWithJsonBody(json);
                }
            }
        };
    }
}
