/*
 * Supplies the network layer's error handling. A raw response counts as an error only when it
 * parses as ErrorResponse with a positive code and a non-empty message; then parseError returns
 * that model, and the model-based intercept shows its message as a short toast and returns the
 * model unchanged.
 */
package com.dalvatra.lib.update;

import com.dalvatra.lib.net.model.ErrorModel;
import com.dalvatra.lib.net.response.IBaseResponse;
import com.dalvatra.lib.util.ParserUtil;
import com.dalvatra.lib.util.TextUtil;
import com.dalvatra.lib.util.ToastUtil;

import rx.Observable;

public class IResponseInterceptor implements com.dalvatra.lib.net.callback.IResponseInterceptor {

    /**
     * 判断是否是错误的json 根据 errcode && errmsg 而不是{@link ErrorResponse}的任意字段
     * 因为有可能这些字段都为 null
     */
    public static boolean isErrorResponse(String json) {
        ErrorModel errorModel = ParserUtil.parse(json, ErrorResponse.class);
        return !(errorModel == null || errorModel.getErrorCode() <= 0 || TextUtil.isEmpty(errorModel.getErrorMsg()));
    }

    @Override
    public boolean intercept(String rawString) {
        // Always false, so no raw string is intercepted here.
        return false;
    }

    @Override
    public ErrorModel parseError(String rawString) {
        ErrorModel errorModel = ParserUtil.parse(rawString, ErrorResponse.class);
        // Same test as isErrorResponse. A null result marks the body as not an error.
        if (errorModel == null || errorModel.getErrorCode() <= 0 || TextUtil.isEmpty(errorModel.getErrorMsg())) {
            return null;
        }
        return errorModel;
    }

    @Override
    public <T, Model> ErrorModel intercept(Observable<T> observable, IBaseResponse<Model, T> response, ErrorModel errorModel) {
        ToastUtil.showShort(errorModel.getErrorMsg());
        return errorModel;
    }
}
