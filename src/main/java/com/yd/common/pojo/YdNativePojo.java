package com.yd.common.pojo;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * One native ad handed to the host app: its texts and images, and the hooks that bind it to the
 * host's views, report its exposure and handle clicks.
 */
public abstract class YdNativePojo {
    public String title;
    public String desc;
    public String iconUrl;
    public String imgUrl;
    public List<String> imgList;
    public String btnText;
    public String uuid;
    public String source;
    public String appPage;
    public String acType;
    public boolean isReportExposure;

    public abstract void bindViewGroup(ViewGroup viewGroup);

    public abstract void bindClickViews(List<View> views);

    public abstract void render();

    public abstract void reportDisplay();

    public abstract void clickAD(View view);

    public abstract void manualReportClick(View view);
}
