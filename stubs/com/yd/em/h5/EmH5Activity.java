// Stand-in for the ad SDK's optional news (em) module's page, which this app did not ship: it
// shows the pushed URL in a plain web view.
package com.yd.em.h5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

public class EmH5Activity extends Activity {

    public static void launch(Context context, String url, String locationId, String catId, String newsId) {
        Intent intent = new Intent(context, EmH5Activity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
