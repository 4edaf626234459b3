/*
 * Turns one YdNativePojo into a BannerNew carousel page. createView inflates or reuses the page
 * layout and caches its child views in fields. onBind then fills them, loads the image through the
 * given YdImageLoader, and hands the page container to the ad for click tracking and rendering.
 * Because the child views are shared fields, onBind works on whichever view the latest createView
 * call produced, so createView must run first for the same page.
 */
package com.yd.empty.banner;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ms.banner.BannerNew;
import com.ms.banner.holder.BannerViewHolder;
import com.yd.common.pojo.YdNativePojo;
import com.yd.empty.R;

import java.util.ArrayList;
import java.util.List;

public class YdSlideBannerViewHolder implements BannerViewHolder<YdNativePojo> {
    private BannerNew bannerNew;
    /**
     * Banner height in pixels from YdSlideBanner, used to size the image area when text is shown.
     */
    private int height;
    private boolean onlyImage;
    private String channelId;
    private String userId;
    private YdImageLoader ydImageLoader;
    private YdSlideBannerListener listener;
    /**
     * Set by createView and read by onBind; these stay null until createView has run.
     */
    private ImageView image2;
    private TextView tvTitle;
    private TextView tvDesc;
    private RelativeLayout rlImage;
    private LinearLayout llText;
    private LinearLayout llContainer;

    public YdSlideBannerViewHolder(BannerNew bannerNew, int height, boolean onlyImage,
                                   String channelId, String userId, YdImageLoader ydImageLoader,
                                   YdSlideBannerListener listener) {
        this.bannerNew = bannerNew;
        this.height = height;
        this.onlyImage = onlyImage;
        this.channelId = channelId;
        this.userId = userId;
        this.listener = listener;
        this.ydImageLoader = ydImageLoader;
    }

    @Override
    public View createView(Context context, View view) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.empty_item_slide_banner, null);
        }
        image2 = (ImageView) view.findViewById(R.id.image2);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvDesc = (TextView) view.findViewById(R.id.tv_desc);
        rlImage = (RelativeLayout) view.findViewById(R.id.rl_image);
        llText = (LinearLayout) view.findViewById(R.id.ll_text);
        llContainer = (LinearLayout) view.findViewById(R.id.ll_container);
        return view;
    }

    @Override
    public void onBind(final Context context, final int position,
                       final YdNativePojo data) {
        tvTitle.setText(data.title);
        tvDesc.setText(data.desc);
        // Title and description are set above even when the text block ends up hidden.
        if (onlyImage) {
            llText.setVisibility(View.GONE);
        } else {
            // Text shows only when both title and description are non-empty; otherwise the image
            // area keeps its layout size.
            if (TextUtils.isEmpty(data.title) || TextUtils.isEmpty(data.desc)) {
                llText.setVisibility(View.GONE);
            } else {
                llText.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams imageParams = rlImage.getLayoutParams();
                imageParams.height = height;
                // Keeps a 1280:720 image area at banner height; for example, height 540 gives 540
                // * 1280 / 720 = 960 pixels wide.
                imageParams.width = imageParams.height * 1280 / 720;
            }
        }

        ydImageLoader.load(image2, data.imgUrl);

        // Ties the ad to the whole banner, registers the page container as its click view, then
        // renders it.
        data.bindViewGroup(bannerNew);
        List<View> list = new ArrayList<>();
        list.add(llContainer);
        data.bindClickViews(list);
        data.render();
        // For these pages a click listener is set after bindClickViews, so it replaces any
        // listener the ad had set on the same view.
        if (!TextUtils.isEmpty(data.appPage) && data.appPage.contains("lanigirOaideMsi")) {
            llContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onViewClicked(position, data.appPage);
                    }
                }
            });
        }
    }
}
