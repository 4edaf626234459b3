/*
 * Shows a given view in an untitled dialog over a transparent layout, with a 25dp close icon at
 * the top right. Once the layout has run, the window is resized to the view's measured size and
 * made non-cancelable, so the back key does not close it; only the icon or a dismiss call does.
 */
package com.yd.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yd.config.utils.DeviceUtil;
import com.yd.config.utils.ImageUtil;

public class AdDialog extends Dialog {
    private View mView;
    private Context mContext;

    public AdDialog(Context context, View view) {
        super(context);
        this.mContext = context;
        this.mView = view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, which is why it runs first
        // here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        RelativeLayout relativeLayout = new RelativeLayout(mContext);
        relativeLayout.setBackgroundColor(Color.parseColor("#00000000"));
        relativeLayout.removeAllViews();
        // mView must not already have a parent, or addView throws.
        relativeLayout.addView(mView);
        ImageView imageView = new ImageView(mContext);
        imageView.setImageBitmap(ImageUtil.getAssetsBitmap(mContext, "icn_close.png"));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DeviceUtil.dip2px(25f), DeviceUtil.dip2px(25f));
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imageView.setLayoutParams(params);
        relativeLayout.addView(imageView);
        setContentView(relativeLayout);
        // The resize is posted so it runs after layout; before that, mView.getWidth and getHeight
        // still return 0.
        relativeLayout.post(new Runnable() {
            @Override
            public void run() {
                initDlg();
            }
        });
    }

    private void initDlg() {
        setCancelable(false);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = mView.getWidth();
        params.height = mView.getHeight();
        window.setAttributes(params);
    }
}
