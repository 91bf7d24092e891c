/*
 * Maps the update server's errcode and errmsg fields onto ErrorModel; they stay 0 and null when a
 * body lacks them.
 */
package com.dalvatra.lib.update;

import com.dalvatra.lib.net.model.ErrorModel;

/**
 * 更新服务器返回的错误：{"errcode":..,"errmsg":".."}
 */
public class ErrorResponse implements ErrorModel {

    private int errcode;
    private String errmsg;

    @Override
    public int getErrorCode() {
        return errcode;
    }

    @Override
    public String getErrorMsg() {
        return errmsg;
    }
}
