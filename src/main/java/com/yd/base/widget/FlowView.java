/*
 * A RelativeLayout that hands its rendering to a RenderListener; setRenderListener must be called
 * before render(), which calls the listener directly.
 */
package com.yd.base.widget;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * 流原生View
 */
public class FlowView extends RelativeLayout {

    private RenderListener mRenderListener;

    public FlowView(Context context) {
        super(context);
    }

    public void setRenderListener(RenderListener renderListener) {
        mRenderListener = renderListener;
    }

    /**
     * 检测到view可见时,渲染本View
     */
    public void render() {
        mRenderListener.render();
    }

}
