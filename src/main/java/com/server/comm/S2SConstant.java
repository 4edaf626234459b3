/*
 * Integer codes naming the three template layouts an ad can be shown with.
 */
package com.server.comm;

public interface S2SConstant {

    interface TemplateLayoutType{
        int LEFT_IMG_RIGHT_WORD = 0;   //左图右字
        int TOP_WORD_BOTTOM_IMG_WITH_BTN = 1; //上字下图 带有按钮
        int IMG = 2; //单图
    }
}
