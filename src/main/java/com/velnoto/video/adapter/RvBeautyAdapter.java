/*
 * Binds BeautyModel items into a list row: label text, an icon loaded through GlideUtils, and a
 * blue stroke and blue label for the selected item.
 */
package com.velnoto.video.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velnoto.video.R;
import com.velnoto.video.model.BeautyModel;
import com.velnoto.video.shortvideo.utils.glide.GlideUtils;

import org.jetbrains.annotations.NotNull;

public class RvBeautyAdapter extends BaseQuickAdapter<BeautyModel, BaseViewHolder> {

    private Context context;

    /**
     * layoutResId must contain tv_type, iv_type and rl_type, since convert looks up all three
     * views.
     */
    public RvBeautyAdapter(int layoutResId, Context context) {
        super(layoutResId);
        this.context = context;
    }

    @Override
    protected void convert(@NotNull BaseViewHolder baseViewHolder, BeautyModel beautyModel) {
        baseViewHolder.setText(R.id.tv_type, beautyModel.getStringId());
        ImageView imageView = baseViewHolder.getView(R.id.iv_type);
        RelativeLayout rl_type = baseViewHolder.getView(R.id.rl_type);
        // Both branches set the text colour and the background, so a recycled row never keeps the
        // previous item's selection styling.
        if (beautyModel.isSelected()) {
            baseViewHolder.setTextColor(R.id.tv_type, Color.parseColor("#3263FF"));
            rl_type.setBackgroundResource(R.drawable.bg_blue_stroke);
        } else {
            baseViewHolder.setTextColor(R.id.tv_type, Color.parseColor("#FFFFFF"));
            rl_type.setBackgroundResource(R.drawable.bg_no_stroke);
        }
        // The icon is reloaded on every bind, whatever the selection state.
        GlideUtils.loadImage(context, beautyModel.getImageId(), imageView);
    }
}
