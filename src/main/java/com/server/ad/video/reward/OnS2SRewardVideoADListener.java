/*
 * Callbacks a reward video ad sends to the app, from data load through playback, click and close.
 */
package com.server.ad.video.reward;

import com.server.comm.S2SADError;

public interface OnS2SRewardVideoADListener {
    void onLoad(); // 广告数据已经返回

    void onError(S2SADError s2sadError);

    void onComplete(); // 播放完毕

    void onClick(String clickUrl);

    void onClose(); // 视频广告关闭
}
