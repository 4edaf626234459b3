/*
 * Starts the identifier library and stores the OAID it reports in a static field. init first
 * checks that the library class can be loaded, initializes it with the Context, then calls load,
 * which starts the SDK with a listener. The field is filled only when the listener receives a
 * supplier that reports support.
 */
package com.yd.config.utils;

import android.content.Context;

import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

/**
 * 初始化并获取 OAID
 */
public class OaidUtils {
    /**
     * Null until the listener receives a supported supplier, which may happen after init returns.
     */
    public static String oaid;

    public static void init(Context context) {
        try {
            // Loading the class by name checks that the library is present; if it is absent,
            // ClassNotFoundException is caught and nothing else runs.
            Class.forName("com.bun.miitmdid.core.JLibrary");
            JLibrary.InitEntry(context);
            load(context);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void load(Context context) {
        try {
            Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            int result = MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
                @Override
                public void OnSupport(boolean isSupport, IdSupplier supplier) {
                    if (supplier != null && supplier.isSupported()) {
                        oaid = supplier.getOAID();
                    }
                    LogcatUtil.d("YdSDK", "oaid: " + oaid);
                }
            });
            // The result code of InitSdk is only logged, not acted on.
            LogcatUtil.d("YdSDK", "oaid init result: " + result);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
