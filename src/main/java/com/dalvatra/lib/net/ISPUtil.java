/*
 * Reports which network the device is using, through Android system services taken from the app
 * context that Utils holds. getNetWorkType returns the type of the active, connected network, or
 * the NO_NETWORK sentinel. getISP switches on that type: mobile data maps the SIM operator code to
 * a carrier constant, Wi-Fi gives the connected SSID, and anything else gives UNKNOW. The methods
 * keep no state, so the lazily created singleton only groups them.
 */
package com.dalvatra.lib.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.blankj.utilcode.util.Utils;
import com.dalvatra.lib.log.ILogger;

public class ISPUtil {
    /**
     * Sentinel that getNetWorkType returns when there is no network; getISP has its own case for
     * it.
     */
    public final static int NO_NETWORK = -10;
    public final static String UNKNOW = "UnknowNet";
    public final static String CMCC = "ChinaMobile";
    public final static String CUCC = "ChinaUnicom";
    public final static String CTC = "ChinaTelecom";
    public final static String CTT = "ChinaTieTong";
    public final static String TAG = "ISPUtil";

    private ISPUtil() {
    }

    public static ISPUtil getInstance() {
        if (null == instance) {
            instance = new ISPUtil();
        }
        return instance;
    }

    private static ISPUtil instance;

    /**
     * 此方法获得的是运营商信息 ---- SIM卡信息（MCC + MNC），并非手机所在地区
     * 注意：虚拟运营商暂时识别不出来
     */
    public String getMobileISP() {
        // The SIM operator code is compared as an exact string. A match is replaced by a carrier
        // constant; any other value, an empty one included, is logged as a warning and returned
        // unchanged.
        TelephonyManager tm = (TelephonyManager) Utils.getApp().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);// 取出MCC和MNC
        String ispInfo = tm.getSimOperator();
        // 通过operator获取 MCC 和MNC
        if ("46000".equals(ispInfo) || "46002".equals(ispInfo) || "46007".equals(ispInfo)) {
            // 中国移动
            ispInfo = CMCC;
        } else if ("46001".equals(ispInfo) || "46006".equals(ispInfo)) {// 中国联通
            ispInfo = CUCC;
        } else if ("46003".equals(ispInfo) || "46005".equals(ispInfo)) {
            // 中国电信
            ispInfo = CTC;
        } else if ("46020".equals(ispInfo)) {
            // 中国铁通
            ispInfo = CTT;
        } else {
            ILogger.getLogger(ILogger.HTTP_MODULE).warn("unknow mobile network isp : " + ispInfo);
        }
        return ispInfo;
    }

    public String getWifiSSID() {
        WifiManager wm = (WifiManager) Utils.getApp().getApplicationContext().getSystemService(Context.WIFI_SERVICE);// 这里就是取出wifi的名字
        // Does not check that Wi-Fi is connected; getISP calls this only for TYPE_WIFI.
        WifiInfo wi = wm.getConnectionInfo();
        return wi.getSSID();
    }

    public int getNetWorkType() {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) Utils.getApp().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        int mNetWorkType = NO_NETWORK;
        // An active network whose isConnected() is false still counts as no network and yields
        // -10.
        if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
            mNetWorkType = mNetworkInfo.getType();
        }
        return mNetWorkType;
    }

    public String getISP() {
        String retStr = "";
        int type = getNetWorkType();
        // The result means something different on each branch: a carrier name or raw operator
        // code, an SSID, or UNKNOW.
        switch (type) {
            case ConnectivityManager.TYPE_MOBILE:// 手机移动数据网络
            case ConnectivityManager.TYPE_MOBILE_MMS:// 手机移动数据网络
            case ConnectivityManager.TYPE_MOBILE_SUPL:// 手机移动数据网络
            case ConnectivityManager.TYPE_MOBILE_DUN:// 手机移动数据网络
            case ConnectivityManager.TYPE_MOBILE_HIPRI:// 手机移动数据网络
                retStr = getMobileISP();
                ILogger.getLogger(ILogger.HTTP_MODULE).info("mobile network , isp : " + retStr);
                break;
            case ConnectivityManager.TYPE_WIFI:// 适用于Wifi网络
                retStr = getWifiSSID();
                ILogger.getLogger(ILogger.HTTP_MODULE).info("wifi network , isp : " + retStr);
                break;
            case NO_NETWORK:
                retStr = UNKNOW;
                ILogger.getLogger(ILogger.HTTP_MODULE).warn("no network find!");
                break;
            default:
                retStr = UNKNOW;
                ILogger.getLogger(ILogger.HTTP_MODULE).warn("unknow network!");
                break;
        }
        return retStr;
    }

}
