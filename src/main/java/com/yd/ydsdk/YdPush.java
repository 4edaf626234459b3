/*
 * Opens a content screen for a push message: the Builder gathers a type, a URL and ids, and jump()
 * chooses a destination by type. Type 999 initialises EmConfig, copies the shared channel and user
 * ids from CommonUtil into it, and launches EmH5Activity with the URL and ids. Every other type
 * builds a NavigatorPoJo marked "push" and asks Navigator to open its main activity. Unlike the ad
 * classes, this class holds the Context strongly.
 */
package com.yd.ydsdk;

import android.content.Context;
import android.text.TextUtils;

import com.yd.activity.Navigator;
import com.yd.activity.third.pojo.NavigatorPoJo;
import com.yd.common.util.CommonUtil;
import com.yd.em.EmConfig;
import com.yd.em.h5.EmH5Activity;

public class YdPush {

    private Context context;
    private int ydType;
    private String url;
    private String catId;
    private String locationId;
    private String newsId;

    public YdPush(Context context, int ydType, String url, String catId, String locationId, String newsId) {
        this.context = context;
        this.ydType = ydType;
        this.url = url;
        this.catId = catId;
        this.locationId = locationId;
        this.newsId = newsId;
    }

    /**
     * Each branch first loads its target class by name. If that class cannot be loaded, the
     * exception is caught, its stack trace printed, and no navigation happens.
     */
    public void jump() {
        try {
            if (ydType == 999) {
                Class<?> cls = Class.forName("com.yd.em.h5.EmH5Activity");
                if (cls != null) {
                    EmConfig.init(context);
                    // The channel and user ids are read from CommonUtil at jump() time. They
                    // reflect the latest setChannelId or setUserId call from any Builder, not
                    // values captured at build().
                    EmConfig.channelId = CommonUtil.channelId;
                    EmConfig.userId = CommonUtil.vuid;
                    EmH5Activity.launch(context, url, locationId, catId, newsId);
                }
            } else {
                Class<?> cls = Class.forName("com.yd.activity.third.pojo.NavigatorPoJo");
                if (cls != null) {
                    NavigatorPoJo navigatorPoJo = new NavigatorPoJo();
                    navigatorPoJo.setChannel(CommonUtil.channelId);
                    navigatorPoJo.setUserId(CommonUtil.vuid);
                    // The numeric type is forwarded unchanged, since only 999 is diverted to the
                    // H5 branch.
                    navigatorPoJo.setType(ydType);
                    navigatorPoJo.setMarker("push");
                    Navigator.getInstance().navigateToMainActivity(context, navigatorPoJo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class Builder {

        private Context context;
        private int ydType;
        private String url;
        private String catId;
        private String locationId;
        private String newsId;
        private String channelId;
        private String userId;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Like the ad builders, this writes the shared static in CommonUtil rather than a field on
         * the Builder. Null or empty values are ignored.
         */
        public Builder setChannelId(String channelId) {
            if (!TextUtils.isEmpty(channelId)) {
                CommonUtil.channelId = channelId;
            }
            return this;
        }

        public Builder setUserId(String vuid) {
            if (!TextUtils.isEmpty(vuid)) {
                CommonUtil.vuid = vuid;
            }
            return this;
        }

        /**
         * Defaults to 0 when never set, which takes the Navigator branch in jump().
         */
        public Builder setYdType(int ydType) {
            this.ydType = ydType;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setCatId(String catId) {
            this.catId = catId;
            return this;
        }

        public Builder setLocationId(String locationId) {
            this.locationId = locationId;
            return this;
        }

        public Builder setNewsId(String newsId) {
            this.newsId = newsId;
            return this;
        }

        public YdPush build() {
            return new YdPush(context, ydType, url, catId, locationId, newsId);
        }
    }

}
