/*
 * Detects MIUI by reading a system property through the hidden android.os.SystemProperties API.
 */
package com.dalvatra.lib.util;

import android.os.SystemProperties;

public final class RomUtils {

    private RomUtils() {
    }

    /**
     * 是否为 MIUI：系统属性 ro.miui.ui.version.name 存在且不为空
     */
    public static boolean checkIsMiuiRom() {
        return !TextUtil.isEmpty(SystemProperties.get("ro.miui.ui.version.name"));
    }
}
