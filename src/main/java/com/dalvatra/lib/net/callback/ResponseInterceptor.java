/*
 * Deprecated interface with the same three method signatures as IResponseInterceptor, so an
 * implementation carries over by changing only the type it implements.
 */
package com.dalvatra.lib.net.callback;

import com.dalvatra.lib.net.model.ErrorModel;
import com.dalvatra.lib.net.response.IBaseResponse;

import rx.Observable;

/**
 * @deprecated use {@link IResponseInterceptor}
 */
@Deprecated
public interface ResponseInterceptor {

    boolean intercept(String raw);

    ErrorModel parseError(String raw);

    <T, Model> ErrorModel intercept(Observable<T> observable, IBaseResponse<Model, T> response, ErrorModel errorModel);
}
