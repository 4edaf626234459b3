/*
 * Renders native ad entries into Android views in one of three template layouts. buildView picks a
 * builder by layout type and falls back to left-image/right-text for unknown values. Each builder
 * inflates one layout per non-null entry and fills its text. When S2sRequestHelper's shared
 * commLayoutHelper exists, the builder also sizes the main image, loads the images and wires
 * clicks to that helper's doOnClick with the stored listener. The builders also report a display
 * through CommReportHelper: the first builder only for its first view, the other two for every
 * view.
 */
package com.server.ad.template;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.server.R;
import com.server.helper.S2sRequestHelper;
import com.server.util.DeviceUtil;
import com.server.util.LayoutUtil;
import com.yd.common.helper.CommReportHelper;
import com.yd.common.listener.OnYqAdListener;
import com.yd.common.pojo.AdInfoPoJo;

import java.util.ArrayList;
import java.util.List;

class S2STemplateADManager {

    /**
     * Layout type values accepted by buildView; they match the 0/1/2 values documented on
     * S2STemplateAD.loadAd.
     */
    private static final int LAYOUT_LEFT_IMG_RIGHT_WORD = 0;
    private static final int LAYOUT_TOP_WORD_BOTTOM_IMG_WITH_BTN = 1;
    private static final int LAYOUT_IMG = 2;

    private Context mContext;
    private OnYqAdListener mListener;

    S2STemplateADManager(Context context, OnYqAdListener listener) {
        mContext = context;
        mListener = listener;
    }

    /**
     * adWidth is in dp and is used only by layouts 1 and 2, where zero or below means full screen
     * width. Any other layoutType, including negative values, gets the left-image layout.
     */
    List<View> buildView(int adWidth, int layoutType, List<AdInfoPoJo> ydNativeAdList) {
        if (layoutType == LAYOUT_LEFT_IMG_RIGHT_WORD) {
            return buildView2LeftImgRightWord(ydNativeAdList);
        } else if (layoutType == LAYOUT_TOP_WORD_BOTTOM_IMG_WITH_BTN) {
            return buildView2TopWordBottomImgWithBtn(adWidth, ydNativeAdList);
        } else if (layoutType == LAYOUT_IMG) {
            return buildView2Img(adWidth, ydNativeAdList);
        } else {
            return buildView2LeftImgRightWord(ydNativeAdList);
        }
    }

    private List<View> buildView2LeftImgRightWord(List<AdInfoPoJo> ydNativeAdList) {
        // Null is returned, not an empty list, when the context, listener or data is missing;
        // S2STemplateAD treats null and empty the same way.
        if (mContext == null || ydNativeAdList == null || ydNativeAdList.isEmpty() || mListener == null) {
            return null;
        }
        List<View> views = new ArrayList<>();
        for (final AdInfoPoJo nativeAdResponse : ydNativeAdList) {
            // Null entries are skipped, so the returned list can be shorter than the input or even
            // empty.
            if (nativeAdResponse != null) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.s2s_template_view_left_img_right_word, null);
                if (view != null) {
                    ImageView imgImageView = (ImageView) view.findViewById(R.id.s2s_template_view_left_img_right_word_img_imageview);
                    TextView descriptionTextView = (TextView) view.findViewById(R.id.s2s_template_view_left_img_right_word_description_textview);
                    TextView titleTextView = (TextView) view.findViewById(R.id.s2s_template_view_left_img_right_word_title_textview);
                    ImageView logoImageView = (ImageView) view.findViewById(R.id.s2s_template_view_left_img_right_word_logo_imageview);
                    // Without commLayoutHelper the view still gets its title and description, but
                    // no image sizing, no images and no click handling.
                    if (S2sRequestHelper.getInstance().commLayoutHelper != null) {
                        // This width ignores adWidth: it is screen width minus 30 dp, divided by
                        // 2.5. For example, on a 1080 px screen where 30 dp is 90 px, (1080 - 90)
                        // / 2.5 = 396 px. The value 1.52f is passed as the ratio argument.
                        LayoutUtil.resizeLayoutParams(imgImageView, (int)((DeviceUtil.getScreenWidth(mContext) - DeviceUtil.dip2px(mContext, 30)) / 2.5f), 1.52f);
                        S2sRequestHelper.getInstance().commLayoutHelper.loadBitmap(imgImageView, nativeAdResponse.img_url);
                        S2sRequestHelper.getInstance().commLayoutHelper.loadBitmap(logoImageView, nativeAdResponse.logo_icon);

                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // commLayoutHelper is read again at click time, not captured when
                                // the view was built.
                                S2sRequestHelper.getInstance().commLayoutHelper.doOnClick(mListener);
                            }
                        });
                    }
                    descriptionTextView.setText(nativeAdResponse.description);
                    titleTextView.setText(nativeAdResponse.title);

                    views.add(view);
                    // Only the first view reaches the caller, so only its display is reported.
                    if (views.size() == 1) {
                        CommReportHelper.getInstance().reportDisplay(nativeAdResponse);
                    }
                }
            }
        }
        return views;
    }

    private List<View> buildView2TopWordBottomImgWithBtn(int adWidth, List<AdInfoPoJo> ydNativeAdList) {
        if (mContext == null || ydNativeAdList == null || ydNativeAdList.isEmpty() || mListener == null) {
            return null;
        }
        List<View> views = new ArrayList<>();
        for (final AdInfoPoJo nativeAdResponse : ydNativeAdList) {
            if (nativeAdResponse != null) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.s2s_template_view_top_word_bottom_img_with_btn, null);
                if (view != null) {
                    ImageView imgImageView = (ImageView) view.findViewById(R.id.s2s_template_view_top_word_bottom_img_with_btn_img_imageview);
                    TextView descriptionTextView = (TextView) view.findViewById(R.id.s2s_template_view_top_word_bottom_img_with_btn_description_textview);
                    TextView titleTextView = (TextView) view.findViewById(R.id.s2s_template_view_top_word_bottom_img_with_btn_title_textview);
                    ImageView logoImageView = (ImageView) view.findViewById(R.id.s2s_template_view_top_word_bottom_img_with_btn_logo_imageview);
                    final TextView goTextView = (TextView) view.findViewById(R.id.s2s_template_view_top_word_bottom_img_with_btn_go_textview);
                    if (S2sRequestHelper.getInstance().commLayoutHelper != null) {
                        // This initial value is always overwritten by one of the two branches
                        // below.
                        int tAdWidth = adWidth;
                        // Zero or negative adWidth uses the screen width in pixels as it is; a
                        // positive adWidth is converted from dp to pixels first.
                        if (adWidth <= 0) {
                            tAdWidth = DeviceUtil.getScreenWidth(mContext);
                        } else {
                            tAdWidth = DeviceUtil.dip2px(mContext, adWidth);
                        }
                        // The image width is the template width minus 30 dp, with 1.78f as the
                        // ratio argument. For example, a 1080 px template where 30 dp is 90 px
                        // gives 990 px.
                        LayoutUtil.resizeLayoutParams(imgImageView, tAdWidth - DeviceUtil.dip2px(mContext, 30), 1.78f);
                        S2sRequestHelper.getInstance().commLayoutHelper.loadBitmap(imgImageView, nativeAdResponse.img_url);
                        S2sRequestHelper.getInstance().commLayoutHelper.loadBitmap(logoImageView, nativeAdResponse.logo_icon);

                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                S2sRequestHelper.getInstance().commLayoutHelper.doOnClick(mListener);
                            }
                        });
                        // A view with its own click listener takes the taps that land on it, so
                        // the button gets the same handler as the parent view.
                        goTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                S2sRequestHelper.getInstance().commLayoutHelper.doOnClick(mListener);
                            }
                        });
                    }
                    descriptionTextView.setText(nativeAdResponse.description);
                    titleTextView.setText(nativeAdResponse.title);
                    // An ac_type of "1" shows the download text, and any other value, including
                    // null, shows the details text. Calling equals on the literal avoids a null
                    // check.
                    if ("1".equals(nativeAdResponse.ac_type)) {
                        goTextView.setText("开始下载");
                    } else {
                        goTextView.setText("查看详情");
                    }

                    views.add(view);
                    // Here every rendered entry is reported as displayed, not only the first.
                    CommReportHelper.getInstance().reportDisplay(nativeAdResponse);
                }
            }
        }
        return views;
    }

    /**
     * Image-only layout: no title, description or logo, just the main image sized from the
     * template width.
     */
    private List<View> buildView2Img(int adWidth, List<AdInfoPoJo> ydNativeAdList) {
        if (mContext == null || ydNativeAdList == null || ydNativeAdList.isEmpty() || mListener == null) {
            return null;
        }
        List<View> views = new ArrayList<>();
        for (final AdInfoPoJo nativeAdResponse : ydNativeAdList) {
            if (nativeAdResponse != null) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.s2s_template_view_img, null);
                if (view != null) {
                    ImageView imgImageView = (ImageView) view.findViewById(R.id.s2s_template_view_img_imageview);
                    if (S2sRequestHelper.getInstance().commLayoutHelper != null) {
                        int tAdWidth = adWidth;
                        if (adWidth <= 0) {
                            tAdWidth = DeviceUtil.getScreenWidth(mContext);
                        } else {
                            tAdWidth = DeviceUtil.dip2px(mContext, adWidth);
                        }
                        // The margin passed here is 0 dp, unlike the 30 dp used by the top-text
                        // layout.
                        LayoutUtil.resizeLayoutParams(imgImageView, tAdWidth - DeviceUtil.dip2px(mContext, 0), 1.78f);
                        S2sRequestHelper.getInstance().commLayoutHelper.loadBitmap(imgImageView, nativeAdResponse.img_url);

                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                S2sRequestHelper.getInstance().commLayoutHelper.doOnClick(mListener);
                            }
                        });
                    }

                    views.add(view);
                    // As in the top-text layout, each rendered entry is reported as displayed.
                    CommReportHelper.getInstance().reportDisplay(nativeAdResponse);
                }
            }
        }
        return views;
    }
}
