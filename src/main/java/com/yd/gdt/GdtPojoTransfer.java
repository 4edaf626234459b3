/*
 * Converts two kinds of native ad object from the ad SDK into YdNativePojo instances. Each pojo's
 * callbacks drive the SDK's view binding and send exposures and clicks to a GdtNativeAdapter. For
 * the unified ad, bindViewGroup and bindClickViews must run before render, because bindAd reads
 * the container and click list they store. Those values live in fields of this transfer, so one
 * instance keeps only the latest container, click list, adapter and unified pojo. Both overloads
 * copy title, description, images and a button label chosen from the app-download status.
 */
package com.yd.gdt;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import com.yd.common.pojo.YdNativePojo;

import java.util.List;

public class GdtPojoTransfer
{
    private static final String TAG = "GdtPojoTransfer";
    /**
     * Set by bindClickViews and passed to the SDK in bindAd as the views that react to clicks.
     */
    private List<View> clickViewList;
    private GdtNativeAdapter adapter;
    /**
     * Created by bindViewGroup and read by bindAd, so it is null until bindViewGroup has run.
     */
    private NativeAdContainer nativeAdContainer;
    /**
     * Holds the pojo built by the most recent unified call; onADExposed checks its flag so
     * exposure is reported at most once.
     */
    YdNativePojo ydNativePojo;

    /**
     * The unified overload stores the adapter in a field, so a later call replaces the adapter
     * used by earlier pojos' event listeners.
     */
    YdNativePojo gdtToYd(int index, NativeUnifiedADData ad, GdtNativeAdapter adapter)
    {
        this.adapter = adapter;
        ydNativePojo = new YdNativePojo()
        {
            @Override
            public void bindViewGroup(ViewGroup viewGroup)
            {
                // Swaps the given view for a NativeAdContainer holding it, in the same parent and
                // with the same layout params. The view must already be attached to a parent.
                ViewGroup parent = ((ViewGroup) viewGroup.getParent());
                ViewGroup.LayoutParams layoutParams = viewGroup.getLayoutParams();
                parent.removeView(viewGroup);
                nativeAdContainer = new NativeAdContainer(viewGroup.getContext());
                nativeAdContainer.addView(viewGroup);
                parent.addView(nativeAdContainer, layoutParams);
            }

            @Override
            public void bindClickViews(List<View> viewList)
            {
                clickViewList = viewList;
            }

            @Override
            public void render()
            {
                // uuid is the pojo's own field; bindAd needs the container and click list stored
                // by the two bind calls.
                bindAd(ad, index, uuid);
            }

            @Override
            public void reportDisplay()
            {

            }

            @Override
            public void clickAD(View view)
            {
                // A manual click reports an empty click URL, unlike SDK-detected clicks in bindAd.
                if (adapter != null) {
                    adapter.reportClick(index, uuid, "");
                }
            }

            @Override
            public void manualReportClick(View view)
            {

            }
        };
        ydNativePojo.title = ad.getTitle();
        ydNativePojo.desc = ad.getDesc();
        ydNativePojo.iconUrl = ad.getIconUrl();
        ydNativePojo.imgUrl = ad.getImgUrl();
        ydNativePojo.imgList = ad.getImgList();
        ydNativePojo.btnText = getADButtonText(ad);
        return ydNativePojo;
    }


    private void bindAd(NativeUnifiedADData ad, int index, String uuid)
    {

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(0, 0);
        // Registers the container and the stored click views with the SDK; the listener set next
        // receives its exposure and click events.
        ad.bindAdToView(nativeAdContainer.getContext(), nativeAdContainer, params, clickViewList);

        ad.setNativeAdEventListener(new NativeADEventListener()
        {
            @Override
            public void onADExposed()
            {
                Log.d(TAG, "onADExposed: ");
                if (ydNativePojo != null && !ydNativePojo.isReportExposure) {
                    ydNativePojo.isReportExposure = true;
                    if (adapter != null) {
                        adapter.reportExposure(uuid);
                    }
                }
            }

            @Override
            public void onADClicked()
            {
                // The click URL comes from the ad's ext map and is passed to reportClick as-is.
                Log.d(TAG, "onADClicked: " + " clickUrl: " + ad.ext.get("clickUrl"));
                if (adapter != null) {
                    adapter.reportClick(index, uuid, ad.ext.get("clickUrl"));
                }
            }

            @Override
            public void onADError(AdError adError)
            {
                Log.d(TAG, "onADError error code :" + adError.getErrorCode() + "  error msg: " + adError.getErrorMsg());

            }

            @Override
            public void onADStatusChanged()
            {
                Log.d(TAG, "onADStatusChanged: ");
            }
        });
    }

    /**
     * For app ads the label follows getAppStatus; status 4 shows download progress, for example
     * progress 35 gives "35%". A null ad yields a placeholder and a non-app ad a fixed label.
     */
    private String getADButtonText(NativeUnifiedADData data)
    {
        if (data == null) {
            return "……";
        }
        if (!data.isAppAd()) {
            return "查看详情";
        }
        switch (data.getAppStatus()) {
            case 0:
                return "下载";
            case 1:
                return "启动";
            case 2:
                return "更新";
            case 4:
                return data.getProgress() + "%";
            case 8:
                return "安装";
            case 16:
                return "下载失败,点击重试";
            default:
                return "浏览";
        }
    }

    /**
     * Unlike the unified overload, this one keeps its state inside the returned pojo and does not
     * touch the transfer's fields.
     */
    YdNativePojo gdtToYd(int index, NativeADDataRef ref, GdtNativeAdapter adapter)
    {
        YdNativePojo pojo = new YdNativePojo()
        {
            @Override
            public void render()
            {

            }

            @Override
            public void reportDisplay()
            {
                // The isReportExposure flag makes repeated calls report exposure only once.
                if (!isReportExposure) {
                    isReportExposure = true;
                    adapter.reportExposure(uuid);
                }
            }

            @Override
            public void bindViewGroup(ViewGroup viewGroup)
            {
                // Signals the SDK on binding. Exposure is reported immediately unless
                // adapter.isManualReport is set, in which case the host must call reportDisplay
                // itself.
                ref.onExposured(viewGroup);
                if (!adapter.isManualReport)
                    reportDisplay();
            }

            @Override
            public void bindClickViews(List<View> viewList)
            {
                // Each view gets a listener that replaces any existing click listener, tells the
                // SDK, then reports the click with an empty URL.
                for (View view : viewList) {
                    view.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            ref.onClicked(view);
                            if (adapter != null) {
                                adapter.reportClick(index, uuid, "");
                            }
                        }
                    });
                }
            }

            @Override
            public void manualReportClick(View view)
            {

            }

            @Override
            public void clickAD(View view)
            {
                ref.onClicked(view);
                if (adapter != null)
                    adapter.reportClick(index, uuid, "");
            }
        };
        pojo.title = ref.getTitle();
        pojo.desc = ref.getDesc();
        pojo.iconUrl = ref.getIconUrl();
        pojo.imgUrl = ref.getImgUrl();
        pojo.imgList = ref.getImgList();
        pojo.btnText = getADButtonText(ref);
        return pojo;
    }

    /**
     * Uses different wording from the unified variant. In status 4, a progress of 0 shows the
     * label alone, and progress 40 appends "40%".
     */
    private static String getADButtonText(NativeADDataRef ref)
    {
        if (ref == null) {
            return "……";
        }
        if (!ref.isAPP()) {
            return "查看详情";
        }
        switch (ref.getAPPStatus()) {
            case 0:
                return "点击下载";
            case 1:
                return "点击启动";
            case 2:
                return "点击更新";
            case 4:
                return ref.getProgress() > 0 ? "下载中" + ref.getProgress() + "%" : "下载中";
            case 8:
                return "下载完成";
            case 16:
                return "下载失败,点击重试";
            default:
                return "查看详情";
        }
    }
}
