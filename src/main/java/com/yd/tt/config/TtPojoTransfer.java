/*
 * Converts one TTFeedAd into a YdNativePojo and wires the pojo back to the feed ad. ttToYd copies
 * the ad's text, icon, first image and button text into an anonymous pojo. The pojo's bind methods
 * store the caller's container and click views in this object, and render then calls func, which
 * registers those views with the feed ad. Callers need to bind views before render, because func
 * reads them at that moment. Exposure is reported once per pojo, since reportDisplay and the SDK's
 * show callback share its isReportExposure flag.
 */
package com.yd.tt.config;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.yd.common.pojo.YdNativePojo;
import com.yd.tt.TtNativeAdapter;

import java.util.List;

/**
 * Tt pojo transfer
 */
public class TtPojoTransfer {
    /**
     * These fields hold the state of the most recent ttToYd call, so each instance serves one ad
     * at a time.
     */
    TTFeedAd ttFeedAd;
    TtNativeAdapter adapter;
    YdNativePojo ydNativePojo;
    private ViewGroup viewGroup;
    private List<View> clickViewList;

    public YdNativePojo ttToYd(final int index, final TTFeedAd data, TtNativeAdapter adapter) {
        this.ttFeedAd = data;
        this.adapter = adapter;
        this.ydNativePojo = new YdNativePojo() {
            @Override
            public void bindViewGroup(ViewGroup viewGroup) {
                TtPojoTransfer.this.viewGroup = viewGroup;
            }

            @Override
            public void bindClickViews(List<View> views) {
                TtPojoTransfer.this.clickViewList = views;
            }

            @Override
            public void render() {
                // Passes the pojo's uuid as it stands when render runs, so a uuid set after ttToYd
                // still reaches the click and display reports.
                TtPojoTransfer.this.func(index, uuid);
            }

            @Override
            public void reportDisplay() {
                if (!isReportExposure) {
                    isReportExposure = true;
                    adapter.reportDisplay(uuid);
                }
            }

            @Override
            public void clickAD(View view) {

            }

            @Override
            public void manualReportClick(View view) {

            }
        };
        ydNativePojo.title = data.getTitle();
        ydNativePojo.desc = data.getDescription();
        ydNativePojo.source = data.getSource();
        // A missing icon, or an empty or null image list, leaves iconUrl or imgUrl unset. When
        // there are several images, only the first is used.
        if (null != data.getIcon()) {
            ydNativePojo.iconUrl = data.getIcon().getImageUrl();
        }
        if (null != data.getImageList() && data.getImageList().size() > 0) {
            ydNativePojo.imgUrl = data.getImageList().get(0).getImageUrl();
        }
        ydNativePojo.btnText = getADButtonText(data.getInteractionType());

        return ydNativePojo;
    }

    private void func(final int index, final String uuid) {
        // The same list serves as both click views and creative views, so clicks from either
        // callback report the same index, uuid and ad source.
        ttFeedAd.registerViewForInteraction(viewGroup, clickViewList, clickViewList,
                new TTNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, TTNativeAd ad) {
                        if (null != ad && null != adapter) {
                            adapter.reportClick(index, uuid, ad.getSource());
                        }
                    }

                    @Override
                    public void onAdCreativeClick(View view, TTNativeAd ad) {
                        if (null != ad && null != adapter) {
                            adapter.reportClick(index, uuid, ad.getSource());
                        }
                    }

                    @Override
                    public void onAdShow(TTNativeAd ad) {
                        if (null != ad) {
                            // Checks and sets the same flag as the pojo's reportDisplay, so
                            // whichever runs first reports the exposure and the other does
                            // nothing.
                            if (null != ydNativePojo && !ydNativePojo.isReportExposure) {
                                ydNativePojo.isReportExposure = true;
                                if (null != adapter) {
                                    adapter.reportDisplay(uuid);
                                }
                            }
                        }
                    }
                });
    }


    /**
     * 获取广告按钮文本 其余类型默认返回"查看详情"
     *
     * @return str
     */
    private static String getADButtonText(int interactionType) {
        // Only types 5 and 4 get their own text. Types 2 and 3, and any other value such as 0, get
        // the same default text.
        switch (interactionType) {
            case 5:
                return "立即拨打";
            case 4:
                return "点击下载";
            case 2:
            case 3:
                return "查看详情";
            default:
                return "查看详情";
        }
    }

}
