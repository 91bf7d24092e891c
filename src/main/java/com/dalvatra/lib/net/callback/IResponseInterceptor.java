package com.dalvatra.lib.net.callback;

import com.dalvatra.lib.net.model.ErrorModel;
import com.dalvatra.lib.net.response.IBaseResponse;

import rx.Observable;

/**
 * 统一处理响应：拦截整个响应、解析错误、处理错误
 */
public interface IResponseInterceptor {

    /**
     * @return true 时响应被完全拦截，不再回调
     */
    boolean intercept(String raw);

    /**
     * @return 错误模型，不是错误时返回 null
     */
    ErrorModel parseError(String raw);

    /**
     * @return null 表示错误已处理，否则回调 onFailed
     */
    <T, Model> ErrorModel intercept(Observable<T> observable, IBaseResponse<Model, T> response, ErrorModel errorModel);
}
