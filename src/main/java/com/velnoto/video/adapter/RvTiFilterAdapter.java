/*
 * Binds TiFilter items into a row: a label resolved with the context, a circular thumbnail loaded
 * through GlideUtils, and blue label text for the selected filter.
 */
package com.velnoto.video.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velnoto.video.R;
import com.velnoto.video.model.TiFilter;
import com.velnoto.video.shortvideo.utils.glide.GlideUtils;

import org.jetbrains.annotations.NotNull;

public class RvTiFilterAdapter extends BaseQuickAdapter<TiFilter, BaseViewHolder> {

    private Context context;

    public RvTiFilterAdapter(int layoutResId, Context context) {
        super(layoutResId);
        this.context = context;
    }

    @Override
    protected void convert(@NotNull BaseViewHolder baseViewHolder, TiFilter tiFilterModel) {
        baseViewHolder.setText(R.id.tv_type, tiFilterModel.getString(context));
        // Both colours are set explicitly because rows are recycled; without the else a reused row
        // would keep stale blue text.
        if (tiFilterModel.isSelected()) {
            baseViewHolder.setTextColor(R.id.tv_type, Color.parseColor("#3263FF"));
        } else {
            baseViewHolder.setTextColor(R.id.tv_type, Color.parseColor("#FFFFFF"));
        }
        ImageView imageView = baseViewHolder.getView(R.id.iv_type);
        // The thumbnail is loaded on every bind, whatever the selection state.
        GlideUtils.loadCircleImage(context, tiFilterModel.getImageId(), imageView);
    }
}
