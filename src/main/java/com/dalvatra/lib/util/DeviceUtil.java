/*
 * Wraps Android platform queries: a persistent device identity, hardware strings read by running
 * `cat` on procfs and sysfs files, airplane mode, window flags and dp/px conversion. getUniqueId
 * is the only method that keeps state. It builds an identity once with getDeviceIdentity, which in
 * turn uses getCPUIdentity, and stores it Base64-encoded in an SPUtils store, so later calls
 * return the stored value instead of recomputing it. The other methods are static helpers with no
 * shared state; dip2px, dip2pxFloat and px2dip all scale by getDensity.
 */
package com.dalvatra.lib.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.SPUtils;
import com.dalvatra.lib.log.ILogger;

import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.Locale;
import java.util.UUID;

public class DeviceUtil {
  private static String TAG = DeviceUtil.class.getSimpleName();

  private static DisplayMetrics dm;

  /**
   * Returns true when the package manager resolves pkgName; a NameNotFoundException means not
   * installed and is logged as a warning rather than thrown.
   */
  public static boolean checkAppInstalled(Context context, String pkgName) {
    boolean installed;
    try {
      PackageInfo packInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
      installed = packInfo != null;
    } catch (PackageManager.NameNotFoundException e) {
      installed = false;
      ILogger.getLogger(ILogger.UTIL_MODULE).warn(
          String.format(Locale.getDefault(), "%s not installed!", pkgName));
    }

    return installed;
  }

  /**
   * The storage key comes from DataUtil.getHashed. When the stored value is empty (first run), a
   * new identity is generated and saved; afterwards the stored bytes are decoded. The value
   * therefore stays stable across launches until that store is cleared.
   */
  public static String getUniqueId() {
    String identity;
    String key = DataUtil.getHashed("deviceid");
    String id = SPUtils.getInstance("jmconfig").getString(key);
    if (TextUtils.isEmpty(id)) {
      ILogger.getLogger(ILogger.UTIL_MODULE).info("generate device identity");
      // The freshly generated identity is returned as plain text; only the stored copy is
      // Base64-encoded.
      identity = getDeviceIdentity();

      // save into storage
      SPUtils.getInstance("jmconfig")
             .put(key, EncodeUtils.base64Encode2String(identity.getBytes()));
    } else {
      ILogger.getLogger(ILogger.UTIL_MODULE).info("get device from storage");
      identity = DataUtil.byteToString(EncodeUtils.base64Decode(id));
    }
    return identity;
  }

  /**
   * 判断当前设备是否需要提前初始化语音通话铃声
   */
  public static boolean isNeedInitVoiceCallSound() {
    String curDevice = DeviceUtil.getDevice();
    // True when the model string is non-empty and the OS is Lollipop or newer. On any version it
    // is also true when the model contains one of the listed substrings. contains() matches
    // partial names, so any model with "2014" anywhere in it qualifies.
    return (!TextUtils.isEmpty(curDevice) && DeviceUtil.checkVersion(Build.VERSION_CODES.LOLLIPOP))
        || curDevice.contains("Hol-U10") || curDevice.contains("2014") || curDevice.contains("MI 3") || curDevice.contains("GT-I9500")
        || curDevice.contains("SM-G9006") || curDevice.contains("SM-G9008") || curDevice.contains("SM-G9009")
        || curDevice.contains("SM-G9098")
        || curDevice.contains("H60-L01") || curDevice.contains("H60-L02") || curDevice.contains("H60-L11")
        || curDevice.contains("H60-L12") || curDevice.contains("H60-L21");
  }

  /**
   * 由硬件、主板、序列号、FINGERPRINT、ID 以及 CPU 信息组合生成设备标识
   */

  private static String getDeviceIdentity() {
    // Joins five Build fields with no separators; only the hashCode of the joined string is used
    // below.
    String mDeviceInfo = String.format("%s%s%s%s%s", Build.HARDWARE, Build.BOARD, Build.SERIAL,
        Build.FINGERPRINT, Build.ID);

    String cpuInfo = getCPUIdentity();
    if (cpuInfo == null) {
      cpuInfo = Build.SERIAL; // 无法获取CPU信息时使用序列号
    }

    // Each int hashCode is widened to a long for the most and least significant halves; e.g.
    // hashes 5 and 7 give "00000000-0000-0005-0000-000000000007". A negative hash sign-extends, so
    // its upper half becomes all f digits.
    UUID deviceUuid = new UUID(mDeviceInfo.hashCode(), cpuInfo.hashCode());

    return deviceUuid.toString();
  }

  /**
   * 从 /proc/cpuinfo 读取 Hardware 与 Serial 信息，组合为 "Hardware:Serial"，
   * 只取到其中之一时返回该值，都取不到时返回 null
   */
  public static String getCPUIdentity() {
    String str = null, strCPU = null, hardwareID = null;
    Process pp = null;
    InputStreamReader ir = null;
    LineNumberReader input = null;
    boolean flagCPU = false, flagHardwareID = false;
    try {
      // Runs cat in a child process and scans its stdout line by line.
      pp = Runtime.getRuntime().exec("cat /proc/cpuinfo");
      ir = new InputStreamReader(pp.getInputStream());
      input = new LineNumberReader(ir);

      while ((str = input.readLine()) != null) {
        // Serial is tested before Hardware, so a line holding both words counts as Serial. A later
        // matching line overwrites the earlier value until the loop stops.
        if (str.contains("Serial")) {
          // CPU Serial
          flagCPU = true;
          String[] cpus = str.split(":");
          // Only lines with exactly one colon are used; e.g. "Hardware\t: X1" yields "X1". A value
          // containing another colon splits into three parts and is ignored.
          if (cpus.length == 2) {
            strCPU = cpus[1].trim();
          }
        } else if (str.contains("Hardware")) {
          // Hardware
          flagHardwareID = true;
          String[] hardWares = str.split(":");
          if (hardWares.length == 2) {
            hardwareID = hardWares[1].trim();
          }
        }
        // Stops once both words have been seen. The flags are set even when the split was
        // rejected, so a value can still be null here.
        if (flagHardwareID && flagCPU) {
          break;
        }
      }

    } catch (Exception ex) {
      ILogger.getLogger(ILogger.UTIL_MODULE).warn(ex.toString());
      ex.printStackTrace();
    } finally {
      // Both readers are closed and the process destroyed on every path, including after an
      // exception.
      IOUtils.close(ir);
      IOUtils.close(input);
      if (pp != null) {
        pp.destroy();
      }
    }

    // Gives "hardware:serial" when both were found, otherwise whichever one was found, else null.
    if (hardwareID != null && strCPU != null) {
      return hardwareID + ":" + strCPU;
    } else if (hardwareID != null) {
      return hardwareID;
    } else {
      return strCPU;
    }
  }

  /**
   * 读取 wlan0 网卡的 MAC 地址
   */
  public static String getMACIdentity() {
    String str = null;
    String macSerial = null;

    Process pp = null;
    InputStreamReader ir = null;
    LineNumberReader input = null;
    try {
      // Reads only the first line of the wlan0 address file. Returns null when the process fails
      // or prints nothing.
      pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
      ir = new InputStreamReader(pp.getInputStream());
      input = new LineNumberReader(ir);
      str = input.readLine();
      if (str != null) {
        macSerial = str.trim();// 去空格
      }
    } catch (Exception ex) {
      ILogger.getLogger(ILogger.UTIL_MODULE).warn(ex.toString());
      ex.printStackTrace();
    } finally {
      IOUtils.close(ir);
      IOUtils.close(input);
      if (pp != null) {
        pp.destroy();
      }
    }

    return macSerial;
  }

  public static boolean isAirplaneModeOn(Context context) {
    String airplaneModeKey = null;
    int sdk = Build.VERSION.SDK_INT;
    // From API 17 the key constant comes from Settings.Global, below that from Settings.System.
    // Any non-zero stored value means on; a missing setting falls back to 0, which means off.
    if (sdk >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      airplaneModeKey = Settings.Global.AIRPLANE_MODE_ON;
    } else {
      airplaneModeKey = Settings.System.AIRPLANE_MODE_ON;
    }

    return Settings.System.getInt(context.getContentResolver(), airplaneModeKey, 0) != 0;
  }

  public static String getDevice() {
    return Build.MODEL;
  }

  public static String getVendor() {
    return Build.BRAND;
  }

  public static int getSDKVersion() {
    return Build.VERSION.SDK_INT;
  }

  public static String getOSVersion() {
    return Build.VERSION.RELEASE;
  }

  public static float getDensity(Context context) {
    DisplayMetrics metrics = context.getResources()
                                   .getDisplayMetrics();

    return metrics.density;
  }

  public static int getStatusBarHeight(Window window) {
    int statusBarHeight = 0;
    // Uses the top edge of the decor view's visible display frame as the status bar height.
    // Returns 0 when the window or its decor view is null.
    if (window != null) {
      View view = window.getDecorView();
      if (view != null) {
        Rect rect = new Rect();
        view.getWindowVisibleDisplayFrame(rect);
        statusBarHeight = rect.top;
      }
    }

    return statusBarHeight;
  }

  public static void keepScreenOn(AppCompatActivity activity) {
    // Adds the keep-screen-on flag to the activity's window; cancelScreenOn clears the same flag,
    // so the two are used as a pair.
    activity.getWindow()
            .addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  }

  public static void cancelScreenOn(AppCompatActivity activity) {
    activity.getWindow()
            .clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  }

  public static boolean checkVersion(int checkLatestVersion) {
    // True when the running SDK level is at least the given level; e.g. checkVersion(LOLLIPOP) is
    // true on API 21 and above.
    return Build.VERSION.SDK_INT >= checkLatestVersion;
  }

  /**
   * miui rom 部分小米机型在安卓5.0以下webview页面的半透明动画不能正常播放问题
   *
   * @param view view
   */
  public static void checkCompatWebViewAnim(View view) {
    // Applies only to MIUI ROMs below Lollipop. It switches the view to a software layer and jumps
    // its drawables to their current state.
    if (RomUtils.checkIsMiuiRom() && getSDKVersion() < Build.VERSION_CODES.LOLLIPOP) {
      ILogger.getLogger(ILogger.UTIL_MODULE)
             .info("兼容" + DeviceUtil.getVendor() + " " + DeviceUtil.getDevice() + "机型的动画播放");
      view.setLayerType(View.LAYER_TYPE_SOFTWARE, new Paint());
      view.jumpDrawablesToCurrentState();
    }
  }

  /**
   * dp转px
   */
  public static int dip2px(Context context, float dpValue) {
    // Adding 0.5 before the int cast truncates rounds positive results half up.
    return (int) (dip2pxFloat(context, dpValue) + 0.5f);
  }

  /**
   * dp转px, 不丢失精度
   */
  public static float dip2pxFloat(Context context, float dpValue) {
    float scale = getDensity(context);
    // Exact: 10dp at density 2.0 returns 20.0f. dip2px adds 0.5f before it truncates, so at density
    // 1.5, 3dp gives 4.5f here and 5 there.
    return dpValue * scale;
  }

  /**
   * px转dp
   */
  public static int px2dip(Context context, float pxValue) {
    float scale = getDensity(context);
    // Uses the same rounding as dip2px; e.g. 47px at density 3.0 gives 15.67 + 0.5 = 16.17, which
    // truncates to 16.
    return (int) (pxValue / scale + 0.5f);
  }
}
