/*
 * Records uncaught exceptions and uploads them later. On a crash, uncaughtException turns the
 * stack trace into JSON with crashTime and crashMsg, writes it as one line to a new file under
 * YdConstant.Crash.PATH, then passes the crash to the earlier handler or kills the process.
 * uploadCrashLog later reads every file in that directory, posts each non-empty, parsable one with
 * app and device details through CrashHttpUtils, and deletes it from the response callback.
 * removeCrashLog deletes them all without sending.
 */
package com.yd.config.crash;

import android.content.pm.PackageManager;
import android.os.Environment;

import com.yd.config.http.HttpCallbackStringListener;
import com.yd.config.utils.DateUtil;
import com.yd.config.utils.DeviceUtil;
import com.yd.config.utils.LogcatUtil;
import com.yd.config.utils.YdConstant;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static final String UPLOAD_CRASH_URL = "https://www.adserver.example:10443/log/crash";

    /**
     * The instance is created eagerly when the class loads, so the null check in getInstance
     * normally finds it already set.
     */
    private static CrashHandler sInstance = new CrashHandler();
    private Thread.UncaughtExceptionHandler mDefaultCrashHandler;
    private String channelId;
    private String sdkVersion;


    public static CrashHandler getInstance() {
        if (sInstance == null) {
            synchronized (CrashHandler.class) {
                sInstance = new CrashHandler();
            }
        }
        return sInstance;
    }

    /**
     * channelId and sdkVersion are read only at upload time, so init must run before
     * uploadCrashLog or the upload sends them as null.
     */
    public void init(String channelId, String sdkVersion) {
        this.channelId = channelId;
        this.sdkVersion = sdkVersion;
        // The previous handler is kept so the crash still reaches it; a later init keeps it
        // rather than chaining this object to itself.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        try {
            JSONObject json = translateJsonStr(e);
            // Any failure while building or writing the record is caught here, so the crash still
            // reaches the hand-off below.
            dumpExceptionToSDCard(json);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        e.printStackTrace();

        // The earlier handler gets the crash only after the log has been saved, so saving happens
        // before the process ends.
        if (mDefaultCrashHandler != null)
            mDefaultCrashHandler.uncaughtException(t, e);
        else
            android.os.Process.killProcess(android.os.Process.myPid());

    }

    private JSONObject translateJsonStr(Throwable ex) throws PackageManager.NameNotFoundException,
            JSONException, IOException {
        JSONObject json = new JSONObject();
        String time = DateUtil.getCurrentTimeBySecond();
        // The stack trace is written to memory first so it can be stored as one JSON string.
        // Closing a ByteArrayOutputStream has no effect, so toString still works afterwards.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            PrintStream ps = new PrintStream(baos);
            ex.printStackTrace(ps);
        } finally {
            baos.close();
        }
        String errorLog = baos.toString();

        json.put("crashTime", time);
        json.putOpt("crashMsg", errorLog);
        return json;
    }

    private void dumpExceptionToSDCard(JSONObject json) throws IOException {
        if (json == null) return;
        // The record is written only when external storage is mounted; otherwise the crash is
        // logged and dropped, and nothing is uploaded for it later.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            LogcatUtil.e("sdcard unmounted,skip dump exception");
            return;
        }
        File dir = new File(YdConstant.Crash.PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String time = DateUtil.getCurrentTimeBySecond();
        // The name joins PATH, FILE_NAME, the time text and the suffix with no separator added, so
        // PATH must end with a separator for the file to land inside the directory.
        File file = new File(YdConstant.Crash.PATH + YdConstant.Crash.FILE_NAME + time + YdConstant.Crash.FILE_NAME_SUFFIX);
        try {
            PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(file)));
            pw.println(json.toString());
            pw.close();
            LogcatUtil.i("save crash logs");
        } catch (Exception e) {
            LogcatUtil.e("dump crash info failed");
        }
    }

    public void uploadCrashLog() {
        File dir = new File(YdConstant.Crash.PATH);
        if (!dir.exists()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            // Each file has its own try, so a read or upload failure on one file moves on to the
            // next.
            try {
                StringBuilder sb = new StringBuilder();
                InputStream stream = new FileInputStream(file);
                InputStreamReader input = new InputStreamReader(stream);
                BufferedReader buffer = new BufferedReader(input);
                String line;

                // Lines are joined without newlines, which gives back the single-line JSON that
                // dumpExceptionToSDCard wrote with println.
                while ((line = buffer.readLine()) != null)
                    sb.append(line);
                // Empty files are skipped and left in place; only removeCrashLog removes them.
                if (sb.length() > 0)
                    requestUploadCrash(sb, file);
                stream.close();
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }

    /**
     * Deletes every entry in the crash directory, whether sent or not; the result of each delete
     * is ignored.
     */
    public void removeCrashLog() {
        File dir = new File(YdConstant.Crash.PATH);
        if (!dir.exists()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file != null && file.exists()) {
                file.delete();
            }
        }
    }

    private void requestUploadCrash(StringBuilder sb, File file) throws Exception {
        JSONObject json = strToJson(sb.toString());
        // Text that is not valid JSON returns here without its file being deleted, so the file is
        // read again on every later upload.
        if (json == null) return;
        // optString gives an empty string, not null, when a key is missing.
        String crashTime = json.optString("crashTime");
        String crashMsg = json.optString("crashMsg");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("channel", channelId);
        params.put("crash_time", crashTime);
        params.put("message", crashMsg);
        params.put("app_name", DeviceUtil.getAppName());
        params.put("app_version", DeviceUtil.getVersionName() + "_" + DeviceUtil.getVersionCode());
        params.put("sdk_version", sdkVersion);
        params.put("package_name", DeviceUtil.getMyPackageName());
        params.put("device_info", getDeviceInfo());
        // The file is deleted on both success and error, so each stored crash gets one upload
        // attempt, and a failed upload loses it.
        CrashHttpUtils.getInstance().doPost(UPLOAD_CRASH_URL, params, new HttpCallbackStringListener() {
            @Override
            public void onSuccess(String response) {
                if (file != null) {
                    file.delete();
                }
            }

            @Override
            public void onError(Exception e) {
                if (file != null) {
                    file.delete();
                }
            }
        });


    }

    private JSONObject strToJson(String str) {
        try {
            return new JSONObject(str);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Returns fixed deviceType and osType values of 1 plus values read from DeviceUtil; the map is
     * nested under device_info in the upload parameters.
     */
    private Map<String, Object> getDeviceInfo() {
        Map<String, Object> map = new HashMap<String, Object>();
        //设备类型
        map.put("deviceType", 1);
        //操作系统类型
        map.put("osType", 1);
        //操作系统版本号
        map.put("osVersion", DeviceUtil.getDeviceSystemVersion());
        // 手机品牌
        map.put("vendor", DeviceUtil.getDeviceMANUFACTURER());
        //手机型号
        map.put("model", DeviceUtil.getModel());
        //imei
        map.put("imei", DeviceUtil.getImei());
        map.put("androidId", DeviceUtil.getAndroidID());


        //连接类型
        switch (DeviceUtil.getNetworkType()) {
            case "1":
                map.put("connectionType", 100);
                break;
            case "2":
                map.put("connectionType", 1);
                break;
            case "3":
                map.put("connectionType", 2);
                break;
            case "4":
                map.put("connectionType", 3);
                break;
            case "5":
                map.put("connectionType", 4);
                break;
            default:
                map.put("connectionType", 0);
                break;
        }

        // ip
        map.put("ip", DeviceUtil.getIpAddress());
        // 运营商
        map.put("operateType", DeviceUtil.getOperators());

        return map;

    }
}
