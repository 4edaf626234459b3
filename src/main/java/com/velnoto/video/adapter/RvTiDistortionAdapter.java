/*
 * Binds TiDistortion items into a row: the no-distortion entry gets a placeholder background and a
 * hidden icon, other entries show their own drawable, and the selected item's label turns blue.
 */
package com.velnoto.video.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.tillusory.sdk.bean.TiDistortionEnum;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velnoto.video.R;
import com.velnoto.video.model.TiDistortion;

import org.jetbrains.annotations.NotNull;

public class RvTiDistortionAdapter extends BaseQuickAdapter<TiDistortion, BaseViewHolder> {

    private Context context;

    public RvTiDistortionAdapter(int layoutResId, Context context) {
        super(layoutResId);
        this.context = context;
    }

    @Override
    protected void convert(@NotNull BaseViewHolder baseViewHolder, TiDistortion tiDistortionModel) {
        // The label and the icon are both resolved through the item, using the adapter's context.
        baseViewHolder.setText(R.id.tv_type, tiDistortionModel.getString(context));

        ImageView imageView = baseViewHolder.getView(R.id.iv_type);
        RelativeLayout rl_type = baseViewHolder.getView(R.id.rl_type);
        // INVISIBLE rather than GONE keeps the icon's space, so this row stays the same size as
        // the others.
        if (tiDistortionModel.getDistortionEnum() == TiDistortionEnum.NO_DISTORTION) {
            rl_type.setBackgroundResource(R.drawable.bg_none_selecred);
            imageView.setVisibility(View.INVISIBLE);
        } else {
            // Background and visibility are reset here so a recycled row that last showed the
            // no-distortion entry is restored.
            rl_type.setBackgroundResource(R.color.colorTransparent);
            imageView.setVisibility(View.VISIBLE);
            baseViewHolder.setImageDrawable(R.id.iv_type, tiDistortionModel.getImageDrawable(context));
        }
        if (tiDistortionModel.isSelected()) {
            baseViewHolder.setTextColor(R.id.tv_type, Color.parseColor("#3263FF"));
        } else {
            baseViewHolder.setTextColor(R.id.tv_type, Color.parseColor("#FFFFFF"));
        }
    }
}
