/*
 * Shows a web page full screen inside the app, under a 40dp title bar that has back, close and
 * refresh icons. launch passes the address as the "url" extra, and onCreate reads it, builds the
 * views in code, wires the clicks and loads the page. The stored starting address is shared with
 * the back button, which uses it to decide between stepping back in the page history and leaving
 * the screen. Any download the page starts is handed to an external app through an ACTION_VIEW
 * intent rather than fetched here.
 */
package com.yd.common.h5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.DownloadListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.yd.config.utils.DeviceUtil;
import com.yd.config.utils.ImageUtil;

/**
 * H5
 */
public class YdH5Activity extends Activity {

    /**
     * Created in onCreate; the refresh, back and download listeners all reach the page through
     * this field.
     */
    private SignUrlWebView webView;
    private ImageView ivBack, ivClose, ivRefresh;
    /**
     * Starting address from the intent; the back button compares the current page with it.
     */
    private String url;

    /**
     * The "url" extra key must match the key onCreate reads, or the screen opens blank.
     */
    public static void launch(Context context, String url) {
        Intent intent = new Intent(context, YdH5Activity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content view is set, so this runs first,
        // before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);


        LinearLayout rootLayout = new LinearLayout(this);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Title bar height is 40dp turned into pixels by DeviceUtil.dip2px, so it keeps the same
        // physical size across screen densities.
        RelativeLayout titleLayout = new RelativeLayout(this);
        LinearLayout.LayoutParams titleLpm = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.dip2px(40));
        titleLayout.setLayoutParams(titleLpm);
        // initChildView must run before operateClick, because operateClick sets listeners on the
        // ImageViews that initChildView creates; reversing them throws NullPointerException.
        initChildView(titleLayout);
        operateClick();

        // Matching the parent height in a vertical LinearLayout lets the web view take all the
        // space left below the 40dp title bar.
        webView = new SignUrlWebView(this);
        webView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        rootLayout.removeAllViews();
        rootLayout.addView(titleLayout);
        rootLayout.addView(webView);
        setContentView(rootLayout);


        // A missing or empty extra skips loadUrl and leaves the web view empty.
        url = getIntent().getStringExtra("url");

        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }

        bindDownloaderListener();
    }

    private void bindDownloaderListener() {
        webView.setDownloadListener(new MyWebViewDownLoadListener());
    }

    /**
     * 操作点击
     */
    private void operateClick() {
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ivRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView != null) {
                    webView.reload();
                }
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the screen when there is no history, or when the current page is the
                // starting address even with history behind it. Example: start at A, follow a link
                // to B; canGoBack is true and B differs from A, so goBack returns to A.
                if (webView.canGoBack()) {
                    if (webView.getUrl().equals(url)) {
                        onBackPressed();
                    } else {
                        webView.goBack();
                    }
                } else {
                    onBackPressed();
                }
            }
        });
    }

    /**
     * 初始化子View
     *
     * @param titleLayout 标题栏布局
     */
    private void initChildView(RelativeLayout titleLayout) {
        // One params variable is reused, but each icon gets a fresh instance before it is
        // attached, so the rules do not leak between icons.
        RelativeLayout.LayoutParams ivLpm;
        ivBack = new ImageView(this);
        ivLpm = new RelativeLayout.LayoutParams(
                DeviceUtil.dip2px(30), DeviceUtil.dip2px(20));
        ivLpm.addRule(RelativeLayout.CENTER_VERTICAL);
        ivLpm.setMargins(DeviceUtil.dip2px(10), 0, 0, 0);
        ivBack.setLayoutParams(ivLpm);

        ivClose = new ImageView(this);
        ivLpm = new RelativeLayout.LayoutParams(DeviceUtil.dip2px(20), DeviceUtil.dip2px(20));
        ivLpm.addRule(RelativeLayout.CENTER_VERTICAL);
        // The back icon spans 10dp to 40dp from the left edge, so a 60dp left margin places close
        // 20dp to its right.
        ivLpm.setMargins(DeviceUtil.dip2px(60), 0, 0, 0);
        ivClose.setLayoutParams(ivLpm);

        ivRefresh = new ImageView(this);
        ivLpm = new RelativeLayout.LayoutParams(DeviceUtil.dip2px(20), DeviceUtil.dip2px(20));
        ivLpm.addRule(RelativeLayout.CENTER_VERTICAL);
        // Refresh is pinned to the right edge with a 20dp gap, apart from the two left-side icons.
        ivLpm.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ivLpm.setMargins(0, 0, DeviceUtil.dip2px(20), 0);
        ivRefresh.setLayoutParams(ivLpm);

        // Icons are read by file name from the app's assets through ImageUtil.
        ivBack.setImageBitmap(ImageUtil.getAssetsBitmap(this, "icn_back.png"));
        ivClose.setImageBitmap(ImageUtil.getAssetsBitmap(this, "icn_close.png"));
        ivRefresh.setImageBitmap(ImageUtil.getAssetsBitmap(this, "icn_refresh.png"));

        titleLayout.addView(ivBack);
        titleLayout.addView(ivClose);
        titleLayout.addView(ivRefresh);
    }

    /**
     * Opens the address in whatever app handles browsable VIEW intents; when no app matches,
     * startActivity throws ActivityNotFoundException.
     */
    private void downloadByBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * 交给浏览器下载
     */
    class MyWebViewDownLoadListener implements DownloadListener {
        /**
         * Only the address is used; user agent, content disposition, MIME type and length are
         * dropped.
         */
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            downloadByBrowser(url);
        }
    }

}
