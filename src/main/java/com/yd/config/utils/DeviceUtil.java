package com.yd.config.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

public class DeviceUtil {


    /**
     * Shared by all methods; it must be set before any Context-based value is meaningful.
     */
    private static Context sContext;
    public static void setContext(Context context) {
        sContext = context;
    }

    /**
     * Looks up a resource id by name and type in this app's package, for example type "drawable"
     * with a given name; getIdentifier yields 0 when nothing matches, the same value as the
     * no-Context case.
     */
    public static int getResIdFromFileName(String resType, String name) {
        if (sContext == null) return 0;
        return sContext.getResources().getIdentifier(name, resType, getMyPackageName());
    }
    /**
     * 获取apk的包名
     *
     * @return
     */
    public static String getMyPackageName() {
        if (sContext == null) return "";
        try {
            PackageManager packageManager = sContext.getPackageManager();
            if (packageManager == null) return "";
            // Asks the PackageManager about the app's own package and returns that entry's package
            // name; a NameNotFoundException is logged and gives "".
            return packageManager.getPackageInfo(sContext.getPackageName(), 0).packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取版本号名称
     * @return
     */
    public static String getVersionName() {
        // getPackageInfo runs twice here, once for the null check and once for the value, so each
        // call queries the PackageManager anew.
        if (sContext == null || getPackageInfo() == null) return "";
        return getPackageInfo().versionName;
    }

       /**
     * 获取版本号Code
     * @return
     */
    public static int getVersionCode() {
        if (sContext == null || getPackageInfo() == null) return 0;
        return getPackageInfo().versionCode;
    }

    /**
     * 获取apk的名称
     *
     * @return
     */
    public static String getAppName() {
        if (sContext == null) return "";
        PackageInfo packageInfo = getPackageInfo();
        if (packageInfo == null) return "";
        // The label is resolved by the PackageManager from the application info, so a localized
        // label follows the current resources.
        return sContext.getPackageManager().getApplicationLabel(packageInfo.applicationInfo).toString();
    }

    /**
     * 获取PackageInfo信息
     *
     * @return
     */
    private static PackageInfo getPackageInfo() {
        if (sContext == null) return null;
        try {
            PackageManager packageManager = sContext.getPackageManager();
            if (packageManager == null) return null;
            // Callers only read versionName, versionCode and applicationInfo from this result.
            return packageManager.getPackageInfo(sContext.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取设备分辨率
     *
     * @return
     */
    public static String getResolution() {
        if (sContext == null) return "";
        DisplayMetrics dm = sContext.getResources().getDisplayMetrics();
        if (dm == null) return "";
        // Width comes first, for example "1080x1920" on a portrait screen.
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    /**
     * Maps the active connection to a code: "0" for none or unrecognized, "1" for Wi-Fi, and "3",
     * "4" or "5" for the mobile groups below; "2" is never returned.
     */
    public static String getNetworkType() {
        if (sContext == null)
            return "";
        ConnectivityManager connectMgr = (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectMgr.getActiveNetworkInfo();
        // No active network, or one that is not yet connected, counts as none.
        if (info == null || !info.isConnected())
            return "0";
        if (info.getType() == ConnectivityManager.TYPE_WIFI)
            return "1";
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            // Mobile subtypes are grouped by their raw numbers; for example subtype 8 returns "4"
            // and 13 returns "5".
            switch (info.getSubtype()) {
                case 1: // TelephonyManager.NETWORK_TYPE_GPRS:
                case 2: // TelephonyManager.NETWORK_TYPE_EDGE:
                case 4: // TelephonyManager.NETWORK_TYPE_CDMA:
                case 7: // TelephonyManager.NETWORK_TYPE_1xRTT:
                case 11: // TelephonyManager.NETWORK_TYPE_IDEN:
                    return "3";
                case 3: // TelephonyManager.NETWORK_TYPE_UMTS:
                case 5: // TelephonyManager.NETWORK_TYPE_EVDO_0:
                case 6: // TelephonyManager.NETWORK_TYPE_EVDO_A:
                case 8: // TelephonyManager.NETWORK_TYPE_HSDPA:
                case 9: // TelephonyManager.NETWORK_TYPE_HSUPA:
                case 10:// TelephonyManager.NETWORK_TYPE_HSPA:
                case 12:// TelephonyManager.NETWORK_TYPE_EVDO_B:
                case 14:// TelephonyManager.NETWORK_TYPE_EHRPD:
                case 15:// TelephonyManager.NETWORK_TYPE_HSPAP:
                    return "4";
                case 13: // TelephonyManager.NETWORK_TYPE_LTE:
                    return "5";
                default:
                    // For a subtype number not listed above, the subtype name is matched without
                    // regard to case; any other name breaks out and ends at "0".
                    String _strSubTypeName = info.getSubtypeName();
                    if (_strSubTypeName.equalsIgnoreCase("TD-SCDMA")
                            || _strSubTypeName.equalsIgnoreCase("WCDMA")
                            || _strSubTypeName.equalsIgnoreCase("CDMA2000"))
                        return "4";
                    break;
            }
        }
        // Reached by non-Wi-Fi, non-mobile connections and by unmatched mobile subtypes.
        return "0";
    }

    //设备是否为平板
    public static boolean isTablet() {
        if (sContext == null) return false;
        // The masked size class is compared with LARGE, so both large and extra-large screens
        // count as tablets.
        return (sContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 从配置文件获取渠道名称
     *
     * @return
     */
    public static String getChannelName(String name) {
        // Reads one application meta-data entry by key; any value type is returned through
        // toString, so an integer entry of 100 gives "100".
        if (sContext == null) return "";
        Bundle metaData = getAppMetaData();
        if (metaData != null) {
            // A key absent from the meta-data gives "".
            return metaData.get(name) == null ? "" : metaData.get(name).toString();
        }
        return "";
    }

    /**
     * 获取Meta数据
     *
     * @return
     */
    public static Bundle getAppMetaData() {
        if (sContext == null) return null;
        try {
            PackageManager packageManager = sContext.getPackageManager();
            if (packageManager == null) return null;
            ApplicationInfo appInfo = packageManager.getApplicationInfo(sContext.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo == null)
                return null;
            // metaData is null when the manifest declares no meta-data, and getChannelName treats
            // that as "".
            return appInfo.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /** 获取手机采取剩余的空间 **/
    public static long getAvailableStorageSpace() {
        // External storage is tried first; -1 means it is not mounted, and only then is internal
        // storage measured.
        long size = getExternalStorageSpace();
        if (size == -1)
            size = getInternalStorageSpace();
        return size;
    }

    /**
     * 获取SD卡采取剩余的空间(单位:MB)
     *
     * @return if sdcard is not mounted, return -1
     */
    public static long getExternalStorageSpace() {
        long s = -1;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File fsSD = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(fsSD.getPath());
            long bs = sf.getBlockSize();
            long ab = sf.getAvailableBlocks();
            // Block size times free blocks gives bytes, divided twice by 1024; for example 4096 ×
            // 1,000,000 blocks = 4,096,000,000 bytes → 3906.
            s = ((bs * ab) / 1024) / 1024;
        }
        return s;
    }

    /**
     * 获取手机内存剩余空间
     *
     * @return
     */
    public static long getInternalStorageSpace() {
        File fsSD = Environment.getDataDirectory();
        StatFs sf = new StatFs(fsSD.getPath());
        long bs = sf.getBlockSize();
        long ab = sf.getAvailableBlocks();
        // Divides only once by 1024, so 4096 × 1,000,000 blocks gives 4,000,000.
        return (bs * ab) / 1024;
    }


    /**
     * 检查包是否存在
     *
     * @param packageName
     * @return
     */
    public static boolean checkApkExist(String packageName) {
        if (sContext == null || packageName == null || "".equals(packageName))
            return false;
        try {
            PackageManager packageManager = sContext.getPackageManager();
            if (packageManager == null)
                return false;
            // Success of this lookup is the existence test; the result itself is not used, and
            // NameNotFoundException means the package is absent.
            packageManager.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    /**
     * 获取设备ID
     *
     * @return
     */
    @SuppressLint("MissingPermission")
    public static String getImei() {
        if (sContext == null) return "";
        try {
            TelephonyManager TelephonyMgr = (TelephonyManager) sContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (TelephonyMgr != null) {
                // Any exception from the telephony call is swallowed and ends at "", as does a
                // null id.
                String szImei = TelephonyMgr.getDeviceId();
                return (szImei != null) ? szImei : "";
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * 获取IMSI
     *
     * @return
     */
    public static String getIMSI() {
        if (sContext == null) return "";
        try {
            TelephonyManager telephony = (TelephonyManager) sContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephony == null) return "";
            // Unlike getImei, a null subscriber id is returned unchanged; only exceptions are
            // mapped to "".
            return telephony.getSubscriberId();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 获取AndroidID
     *
     * @return
     */
    public static String getAndroidID() {
        if (sContext == null) return "";
        String id = Settings.Secure.getString(sContext.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        return id;
    }

    /**
     * 获取手机相关的Mac地址
     *
     * @return
     */
    public static String getMacAddress() {
        if (sContext == null) return "";
        WifiManager wifi = (WifiManager) sContext.getSystemService(Context.WIFI_SERVICE);
        if (wifi == null) return "";
        WifiInfo info = wifi.getConnectionInfo();
        if (info == null) return "";
        // Returns whatever the current Wi-Fi connection info reports, without further checks.
        return info.getMacAddress();
    }

    /**
     * 设备型号
     *
     * @return
     */
    public static String getModel() {
        // Returns the same value as getDeviceModel.
        return Build.MODEL;
    }

    /**
     * 返回设备操作系统版本
     *
     * @return
     */
    public static String getOSLevel() {
        // Returns the API level as text, for example "28".
        return android.os.Build.VERSION.SDK;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(float dpValue) {
        if (sContext == null) return 0;
        final float scale = sContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(float pxValue) {
        if (sContext == null) return 0;
        final float scale = sContext.getResources().getDisplayMetrics().density;
        // Same rounding in reverse: 100 px at density 3.0 gives 33.33 + 0.5 → 33.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Filled on the first call with a Context and never refreshed, so later rotation or display
     * changes do not update it.
     */
    private static int[] screenPx;
    private static float scale;

    public static int[] getScreenPx() {
        // The fallback array is new on each call and is not cached, so a later call with a Context
        // still measures.
        if (sContext == null) return new int[]{0, 0};
        if (screenPx == null) {
            DisplayMetrics dm = new DisplayMetrics();
            ((WindowManager) sContext.getSystemService(sContext.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
            screenPx = new int[]{dm.widthPixels, dm.heightPixels};
        }
        return screenPx;

    }

    /**
     * 获取屏幕当前方向
     *
     * @return
     */
    public static int getOrientation() {
        if (sContext == null) return 0;
        int o = sContext.getResources().getConfiguration().orientation;
        // Landscape maps to 2 and portrait to 1; any other configuration value, including
        // undefined, maps to 0.
        if (o == Configuration.ORIENTATION_LANDSCAPE) {
            return 2;
        }
        if (o == Configuration.ORIENTATION_PORTRAIT) {
            return 1;
        }
        return 0;
    }


    /**
     * 隐藏键盘
     *
     * @param v
     */
    public static void hideIMM(View v) {
        if (sContext == null || v == null) return;
        InputMethodManager imm = (InputMethodManager) sContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard attached to the view's window, with no flags.
        if (imm != null && v != null)
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * 显示键盘
     *
     * @param view
     */
    public static void showIMM(View view) {
        if (sContext == null || view == null) return;
        // The view is focused before the input method is asked to show for it.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) sContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard open until it is explicitly hidden.
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    /**
     * 获取设备的制造商
     *
     * @return
     */
    public static String getDeviceMANUFACTURER() {
        return Build.MANUFACTURER;
    }

    /**
     * 获取设备型号
     *
     * @return
     */
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * 获取设备品牌
     *
     * @return
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * 获取设备的系统版本号
     *
     * @return
     */
    public static String getDeviceSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static Rect getScreenRect(){
        if(sContext == null) return new Rect(0,0,0,0);
        WindowManager windowManager = (WindowManager)sContext.getSystemService(Context.WINDOW_SERVICE);
        Display disp = windowManager.getDefaultDisplay();
        // Uses the Display's own width and height, measured at the moment of the call.
        int w = disp.getWidth();
        int h = disp.getHeight();
        Rect rect = new Rect(0, 0, w, h);
        return rect;
    }

    public static int getMobileWidth(){
        if(sContext == null) return 0;
        WindowManager wm = (WindowManager) sContext
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // Measures afresh on each call, unlike getScreenPx.
        wm.getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        return width;
    }

    public static int getMobileHeight(){
        if(sContext == null) return 0;
        WindowManager wm = (WindowManager) sContext
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        return height;
    }

    /**
     * 获取系统当前使用的语言
     * @return
     */
    public static String getSysLanguage(){
        if(sContext == null) return "";
        String language = "";
        Locale locale;
        // From Android N on, the first entry of the locale list is used; older versions expose a
        // single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = sContext.getResources().getConfiguration().getLocales().get(0);

        } else {
            locale = sContext.getResources().getConfiguration().locale;
        }
        // Joins language and country, for example "en-US"; an empty country leaves a trailing
        // dash, as in "en-".
        language = locale.getLanguage() + "-" + locale.getCountry();
        return language;
    }

    /**
     * 判断当前单前是否联网
     * @return
     */
    public static boolean isConnectInternet(){
        if(sContext == null) return false;
        try{
            boolean connected = false;
            ConnectivityManager cm = (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null) {
                // Uses isAvailable, not isConnected as getNetworkType does; any exception gives
                // false.
                connected = info.isAvailable();
            }
            return connected;
        }catch (Exception e){

        }
        return false;
    }

    /**
     * URL-encodes as UTF-8, turning spaces into '+', so "a b&c" becomes "a+b%26c"; null or empty
     * input, or any failure, gives "".
     */
    public static String encode(String data){
        try {
            if (!TextUtils.isEmpty(data)) {
                String encodeString = URLEncoder.encode(data, "utf-8");
                return encodeString;
            }
        } catch (Exception e) {
        }
        return "";
    }

    public static String decode(String data){
        if(TextUtils.isEmpty(data)){
            return "";
        }
        String deCodeStr = "";
        try {
            // Malformed escapes such as "%zz" make URLDecoder throw; the exception is swallowed
            // and "" is returned.
            deCodeStr = URLDecoder.decode(data, "utf-8");
        } catch (Exception e) {
        }
        return deCodeStr;
    }

    /**
     * Lists package names of installed apps whose FLAG_SYSTEM bit is clear; every failure case
     * returns the empty list instead of null.
     */
    public static List<String> getAppList() {
        List<String> packageList = new ArrayList<String>();
        if(sContext==null) return packageList;
        PackageManager packageManager = sContext.getPackageManager();
        if(packageManager == null ) return packageList;
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        if(packageInfos==null) return packageList;
        for (int i = 0; i < packageInfos.size(); i++) {
            PackageInfo packageInfo = packageInfos.get(i);
            // 过滤掉系统程序
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                String appName = packageInfo.packageName;
                packageList.add(appName);
            }
        }
        return packageList;
    }

    /**
     * Classifies the SIM by the IMSI prefix; the result is "0" when there is no Context, no
     * telephony service, an empty or null IMSI, or an exception.
     */
    public static String getOperators() {
        if (sContext == null) {
            return "0";
        }
        String str = "0";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) sContext
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager==null){
                return "0";
            }
            String IMSI = telephonyManager.getSubscriberId();
            if (IMSI != null && !IMSI.equals("")) {
                // Prefix 46000 or 46002 gives "1", 46001 gives "3", 46003 gives "2", and any other
                // non-empty IMSI gives "4".
                if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
                    str = "1"; //中国移动
                } else if (IMSI.startsWith("46001")) {
                    str = "3"; //中国联通
                } else if (IMSI.startsWith("46003")) {
                    str = "2"; //中国电信
                } else {
                    str = "4"; //其他
                }
            }
        } catch (Exception e) {
        }
        return str;
    }

    public static String getIpAddress() {
        if(sContext==null) return "0.0.0.0";
        WifiManager wifiMgr = (WifiManager)sContext.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi that is on but not connected has address 0, so the other interfaces are checked.
        if (wifiMgr.isWifiEnabled() && wifiMgr.getConnectionInfo().getIpAddress() != 0) {
            WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
            int ip = wifiInfo.getIpAddress();
            // The Wi-Fi address arrives as an int and is turned into dotted text by intToIp.
            return intToIp(ip);
        } else {
            try {
                // Returns the first address on any interface that is neither loopback nor
                // link-local; this can be an IPv6 address if one comes first.
                for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();en.hasMoreElements();) {
                    NetworkInterface intf = en.nextElement();
                    for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();enumIpAddr.hasMoreElements();) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {
                            return inetAddress.getHostAddress();
                        }
                    }
                }
            } catch (SocketException ex) {
                ex.printStackTrace();
            }
        }
        return "0.0.0.0";
    }

    /**
     * The lowest byte becomes the first octet: 0x0100A8C0 gives 192.168.0.1.
     */
    private static String intToIp(int i) {
        return (i & 0xFF) + "." +
                ((i >> 8) & 0xFF) + "." +
                ((i >> 16) & 0xFF) + "." +
                (i >> 24 & 0xFF);
    }
    /**
     * Builds a throwaway WebView on each call only to read its default user agent; any exception
     * is logged and leaves "".
     */
    public static String getUserAgent(){
        String userAgent="";
        try{
            if (null!=sContext){
                WebView webview=new WebView(sContext);
                userAgent= webview.getSettings().getUserAgentString();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return userAgent;
    }
}
