/*
 * Shows short toasts through the app context held by Utils, so no Activity is needed.
 */
package com.dalvatra.lib.util;

import android.widget.Toast;

import com.blankj.utilcode.util.Utils;

public final class ToastUtil {

    private ToastUtil() {
    }

    /**
     * resId is a string resource id, which Toast.makeText resolves.
     */
    public static void showShort(int resId) {
        Toast.makeText(Utils.getApp(), resId, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(String text) {
        Toast.makeText(Utils.getApp(), text, Toast.LENGTH_SHORT).show();
    }
}
