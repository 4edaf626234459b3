/*
 * Starts the system installer for a downloaded APK and, when ad info is given, reports the install
 * notice for it. From API 24 the file is passed as a FileProvider content URI with read permission
 * granted; on older versions it is passed as a plain file URI after the file is made
 * world-readable.
 */
package com.yd.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.yd.common.helper.CommClickHelper;
import com.yd.common.pojo.AdInfoPoJo;

import java.io.File;
import java.io.IOException;

public class ApkUtils {

    /**
     * 安装apk
     *
     * @param context
     * @param file
     * @param pojo
     */
    public static void installAPk(Context context, File file, AdInfoPoJo pojo) {
        // The report goes out right after the installer is launched, not once installation
        // finishes; a null pojo only skips the report.
        context.startActivity(getApkInStallIntent(context, file));
        if (pojo != null) {
            CommClickHelper.getInstance().report(context, pojo, CommConstant.REPORT_INSTALL_NOTICE);
        }
    }

    /**
     * 打开安装包
     *
     * @param context
     * @param file
     */
    public static Intent getApkInStallIntent(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets this start an activity from a non-activity context such as the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT > 23) {
             /* 兼容android7.0 使用共享文件的形式 */
            Uri uriForFile = FileProvider.getUriForFile(context,
                    context.getPackageName() + ".update.provider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uriForFile,
                    "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(getApkUri(file),
                    "application/vnd.android.package-archive");
        }
        return intent;
    }


    private static Uri getApkUri(File file) {
        try {
            new ProcessBuilder("chmod", "644",
                    file.toString()).start();
        } catch (IOException e) {
        }
        return Uri.fromFile(file);
    }

}
