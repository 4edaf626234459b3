/*
 * Turns a KsNativeAd into a YdNativePojo that the rest of the SDK can render itself. The returned
 * pojo is an anonymous subclass: bindViewGroup and bindClickViews store the container and click
 * views on this transfer object, and render then registers them with the ad, so both binds must be
 * called before render. Clicks and impressions reported by the ad are forwarded to the adapter's
 * reportClick and reportDisplay. Image fields are filled according to the ad's material type, and
 * title, description and button text are then taken from the ad.
 */
package com.yd.ks.config;

import android.view.View;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsNativeAd;
import com.yd.common.pojo.YdNativePojo;
import com.yd.config.utils.LogcatUtil;
import com.yd.ks.KSNativeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 快手平台数据转换类
 **/

public class KSPojoTransfer {
    /**
     * Set by bindViewGroup and read by render; it lives on the transfer rather than the pojo, so
     * every pojo created by the same transfer instance shares it.
     */
    private ViewGroup mAdContainer;
    private List<View> mClickViewList;

    public YdNativePojo ksToYd(final KsNativeAd ksNativeAd, final KSNativeAdapter adapter) {
        YdNativePojo ydNativePojo = new YdNativePojo() {
            @Override
            public void reportDisplay() {

            }

            @Override
            public void clickAD(View v) {

            }

            @Override
            public void manualReportClick(View v) {

            }

            @Override
            public void bindViewGroup(ViewGroup mediaView) {
                mAdContainer = mediaView;
            }

            @Override
            public void bindClickViews(List<View> clickViews) {
                mClickViewList = clickViews;
            }

            @Override
            public void render() {
                if (ksNativeAd != null) {
                    // Registers whatever container and click views were bound at the time render
                    // is called, so a later bind has no effect until render is called again.
                    ksNativeAd.registerViewForInteraction(mAdContainer, mClickViewList, new KsNativeAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, KsNativeAd ad) {
                            LogcatUtil.d("YdSDK-KS-Native", "onAdClicked");
                            if (adapter != null) {
                                adapter.reportClick();
                            }
                        }

                        @Override
                        public void onAdShow(KsNativeAd ad) {
                            LogcatUtil.d("YdSDK-KS-Native", "onAdShow");
                            if (adapter != null) {
                                adapter.reportDisplay();
                            }
                        }
                    });
                }
            }
        };
        // 素材类型：0 未知，1 视频，2 单图，3 组图
        switch (ksNativeAd.getMaterialType()) {
            // Single-image material fills only imgUrl, from the first image in the list, and only
            // if that image reports itself valid.
            case 2:
                if (ksNativeAd.getImageList() != null && !ksNativeAd.getImageList().isEmpty()) {
                    KsImage image = ksNativeAd.getImageList().get(0);
                    if (image != null && image.isValid()) {
                        ydNativePojo.imgUrl = image.getImageUrl();
                    }
                }
                break;
            case 0:
                ydNativePojo.title = "没有广告";
                ydNativePojo.desc = "";
                break;
            case 1:
                ydNativePojo.title = "暂不支持视频自渲染";
                ydNativePojo.desc = "";
                break;
            // For group images, the list is created if absent or cleared if present, so repeated
            // filling never accumulates URLs; then the URL of every image is added with no
            // validity check.
            case 3:
                if (ydNativePojo.imgList == null) {
                    ydNativePojo.imgList = new ArrayList<>();
                } else {
                    ydNativePojo.imgList.clear();
                }
                List<KsImage> list = ksNativeAd.getImageList();
                if (list != null && !list.isEmpty()) {
                    for (int i = 0; i < list.size(); i++) {
                        KsImage image = ksNativeAd.getImageList().get(i);
                        ydNativePojo.imgList.add(image.getImageUrl());
                    }
                }
                break;
        }
        ydNativePojo.title = ksNativeAd.getAppName();
        ydNativePojo.desc = ksNativeAd.getAdDescription();
        ydNativePojo.btnText = ksNativeAd.getActionDescription();
        return ydNativePojo;
    }
}
