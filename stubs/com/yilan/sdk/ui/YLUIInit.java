// Stand-in for the Yilan video content SDK (a content service, not served): it keeps the access
// key and token it is set up with; there is no content service to reach here.
package com.yilan.sdk.ui;

import android.app.Application;

public class YLUIInit {

    private static final YLUIInit sInstance = new YLUIInit();
    private String accessKey;
    private String accessToken;

    public static YLUIInit getInstance() {
        return sInstance;
    }

    public YLUIInit setApplication(Application application) {
        return this;
    }

    public YLUIInit setAccessKey(String accessKey) {
        this.accessKey = accessKey;
        return this;
    }

    public YLUIInit setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        return this;
    }

    public YLUIInit setWebStyle(int style) {
        return this;
    }

    public YLUIInit logEnable(boolean enable) {
        return this;
    }

    public void build() {
    }
}
