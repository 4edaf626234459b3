package com.velnoto.video.shortvideo.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

/**
 * Untitled dialogs showing a view on a transparent background.
 */
public class DialogUtils {

    /** Closed by back and by a tap outside it. */
    public static Dialog getCanCancelDialog(Context context, View view) {
        return dialog(context, view, true);
    }

    /** Stays until the code dismisses it. */
    public static Dialog getCannotCancelDialog(Context context, View view) {
        return dialog(context, view, false);
    }

    private static Dialog dialog(Context context, View view, boolean cancelable) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }
}
