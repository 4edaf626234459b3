/*
 * Binds TiRock items into a row: a label from the item, a circular thumbnail through GlideUtils,
 * and blue label text when the item is selected.
 */
package com.velnoto.video.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velnoto.video.R;
import com.velnoto.video.model.TiRock;
import com.velnoto.video.shortvideo.utils.glide.GlideUtils;

import org.jetbrains.annotations.NotNull;

public class RvTiRockAdapter extends BaseQuickAdapter<TiRock, BaseViewHolder> {

    private Context context;

    /**
     * The context is kept for the label lookup and the image loading in convert.
     */
    public RvTiRockAdapter(int layoutResId, Context context) {
        super(layoutResId);
        this.context = context;
    }

    @Override
    protected void convert(@NotNull BaseViewHolder baseViewHolder, TiRock tiRockModel) {
        baseViewHolder.setText(R.id.tv_type, tiRockModel.getString(context));
        ImageView imageView = baseViewHolder.getView(R.id.iv_type);
        GlideUtils.loadCircleImage(context,tiRockModel.getImageId(),imageView);
        // Setting white in the else branch clears the highlight when a row view is reused for an
        // unselected item.
        if (tiRockModel.isSelected()) {
            baseViewHolder.setTextColor(R.id.tv_type, Color.parseColor("#3263FF"));
        } else {
            baseViewHolder.setTextColor(R.id.tv_type, Color.parseColor("#FFFFFF"));
        }
    }
}
